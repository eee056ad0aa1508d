package cc.seltavik.com.chefchili.userChannel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
        Bundle extras = getIntent().getExtras();
        setupToolbarTitle(getString(R.string.text_your_channel));
        nameEdit = findViewById(R.id.et_channel_name);
        descriptionEdit = findViewById(R.id.et_channel_description);
        nameEdit.setText(extras.getString("channel_name"));
        descriptionEdit.setText(extras.getString("channel_description"));
        findViewById(R.id.btn_save).setOnClickListener(view -> save(extras));
    }

    private void save(Bundle extras) {
        String name = nameEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();
        Intent result = new Intent();
        result.putExtra("channel_name", name);
        result.putExtra("channel_description", description);
        SharedPreferences prefs = getSharedPrefs(this);
        OperationCallback done = new OperationCallback() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                AppUtils.showToastResId(ActivityEditChannelProfile.this, R.string.upload_photo_video_failed_text);
            }
        };
        if (prefs.getBoolean("channel_repost_status", false)) {
            // the channel is being reworked for review: its details change at once
            ChefApi.updateChannelDetails(extras.getString("other_users_user_id"), name, description, done);
            return;
        }
        FirestoreDataHelper.submitChannelChange(extras.getString("other_users_user_id"), description, name,
                extras.getString("other_users_user_name"), new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        AppUtils.showToastResId(ActivityEditChannelProfile.this, R.string.channel_changes_verification_in_progress);
                        done.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.showToastResId(ActivityEditChannelProfile.this, R.string.upload_photo_video_failed_text);
                    }
                });
    }
}
