/*
 * A read-only screen for a channel's details, filled from the launching intent's extras. When the
 * channel's owner id matches the signed-in user, an edit button starts ActivityDescription for a
 * result with the same extras. onActivityResult then saves the returned description through the
 * same two backend paths as ActivityEditChannelProfile. Through its savedThenBack callback, it
 * closes this screen with the editor's result intent once the save succeeds.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.desserts.R;

/**
 * Shows a channel's name, owner and description. On the user's own channel the description can
 * be edited in ActivityDescription; the edit is saved (see onActivityResult) and handed back to the
 * caller as it came.
 */
public class ActivitySeeDescription extends MainNavActivity {
    /**
     * Marks results from the description editor, so onActivityResult ignores any other request.
     */
    private static final int REQUEST_CODE_EDIT_DESCRIPTION = 727;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_description);
        Bundle extras = getIntent().getExtras();
        String channelName = extras.getString("channel_name");
        setupToolbarTitle(channelName);
        ((TextView) findViewById(R.id.tv_channel_name)).setText(channelName);
        ((TextView) findViewById(R.id.tv_user_name)).setText(getResources().getString(R.string.text_by_small_case)
                + " " + extras.getString("other_users_user_name"));
        ((TextView) findViewById(R.id.tv_description)).setText(extras.getString("channel_description"));

        String userId = extras.getString("other_users_user_id");
        // A missing owner id leaves the edit button hidden; the id comparison ignores case.
        if (userId != null && userId.equalsIgnoreCase(ChefApi.getCurrentUserId())) {
            View editButton = findViewById(R.id.btn_edit_description);
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(view -> {
                Intent intent = new Intent(this, ActivityDescription.class);
                // Passing every extra on gives the editor the current channel name and description
                // to start from.
                intent.putExtras(extras);
                startActivityForResult(intent, REQUEST_CODE_EDIT_DESCRIPTION);
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_EDIT_DESCRIPTION && resultCode == RESULT_OK) {
            // The owner id, channel name and user name come from this screen's own launch extras,
            // since the editor's result carries only the description.
            Bundle extras = getIntent().getExtras();
            String userId = extras.getString("other_users_user_id");
            String description = intent.getStringExtra("channel_description");
            // as the profile editor: saved at once while the channel is reworked for a repost,
            // otherwise sent as a change request for verification
            if (getSharedPrefs(this).getBoolean("channel_repost_status", false)) {
                // The editor's result intent is passed on unchanged as this screen's result on
                // success.
                ChefApi.saveChannelDescription(userId, description, ActivityEditChannelProfile.savedThenBack(this, intent, false));
            } else {
                FirestoreDataHelper.submitChannelChange(userId, description, extras.getString("channel_name"),
                        extras.getString("other_users_user_name"), ActivityEditChannelProfile.savedThenBack(this, intent, true));
            }
        }
    }
}
