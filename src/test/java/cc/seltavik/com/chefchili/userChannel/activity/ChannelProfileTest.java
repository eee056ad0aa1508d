/*
 * Each test signs up a new user, seeds a verified channel for it through
 * UserChannelTest.seedVerifiedChannel, and opens the UserChannel screen with no extras. It then
 * drives each child screen by taking the intent a click recorded and building that activity from
 * it. Results go back by hand through receiveResult, because Robolectric records started
 * activities instead of running them. Stored values are read back with UserChannelTest.field.
 * settle has to run after every step that writes or loads, so that pending Firestore and Storage
 * tasks and main-looper work have finished before anything is asserted.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.field;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The own channel's description (shown, then edited) and its profile: change requests while the channel is live,
 * saved to the channel while it is reworked for a repost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ChannelProfileTest {
    /**
     * Read once the sign-up has settled; every seeded and asserted Firestore path is keyed by it.
     */
    private String userId;
    /**
     * Built only after the seed, so its first load already sees a verified channel with one post.
     */
    private UserChannel channel;

    @Before
    public void openOwnChannel() throws Exception {
        CatalogueStart.newProcess();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret12");
        // Account creation is asynchronous; settling first lets getCurrentUserId see the new user.
        settle();
        userId = ChefApi.getCurrentUserId();
        // The seed must come before the activity is built, because the screen reads the channel
        // and the channel_status preference as it starts.
        UserChannelTest.seedVerifiedChannel(userId);
        channel = Robolectric.buildActivity(UserChannel.class).setup().get();
        settle();
    }

    @Test
    public void descriptionIsShownAndEdited() throws Exception {
        channel.findViewById(R.id.see_description_button).performClick();
        // The click only records an intent for a result, so the description screen is built from
        // that recorded intent.
        ShadowActivity.IntentForResult see = shadowOf(channel).getNextStartedActivityForResult();
        ActivitySeeDescription seeScreen = Robolectric.buildActivity(ActivitySeeDescription.class, see.intent).setup().get();
        // The text comes from the channel_description field the seed wrote to user_detail.
        assertEquals("Soups for every day of the week.", ((TextView) seeScreen.findViewById(R.id.tv_description)).getText().toString());
        View edit = seeScreen.findViewById(R.id.btn_edit_description);
        // The edit button shows on the user's own channel.
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(seeScreen).getNextStartedActivityForResult();
        ActivityDescription editScreen = Robolectric.buildActivity(ActivityDescription.class, editIntent.intent).setup().get();
        ((EditText) editScreen.findViewById(R.id.description)).setText("Soups and stews for every day of the week.");
        editScreen.findViewById(R.id.submit).performClick();
        // Submitting finishes the edit screen; its result code and intent are read from its shadow
        // below.
        assertTrue(editScreen.isFinishing());
        // Hands the edit screen's result to the description screen as if it had returned. The
        // description screen then files the change, so the settle after it is needed before
        // reading Firestore.
        shadowOf(seeScreen).receiveResult(editIntent.intent, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
        settle();
        // the live channel's description waits for verification
        assertEquals("Soups and stews for every day of the week.",
                field("user_contribution/food/channel_changes_collection/" + userId + "_Description", "channel_description"));
        assertTrue(seeScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(seeScreen).getResultCode());
        // The description screen closes with the new text under channel_description, so its caller
        // can show it.
        assertEquals("Soups and stews for every day of the week.", shadowOf(seeScreen).getResultIntent().getStringExtra("channel_description"));
    }

    @Test
    public void profileChangeIsSentForVerification() throws Exception {
        channel.findViewById(R.id.edit_profile_button).performClick();
        ShadowActivity.IntentForResult open = shadowOf(channel).getNextStartedActivityForResult();
        // The profile editor is built from the intent the channel screen recorded.
        ActivityEditChannelProfile screen = Robolectric.buildActivity(ActivityEditChannelProfile.class, open.intent).setup().get();
        // The name field starts filled with the seeded channel name.
        assertEquals("Family Soups", ((EditText) screen.findViewById(R.id.et_channel_name)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_channel_name)).setText("Family Soups and Stews");
        screen.findViewById(R.id.btn_save).performClick();
        settle();
        // Name and description changes share one request document, keyed by the user id plus
        // "_Description".
        String request = "user_contribution/food/channel_changes_collection/" + userId + "_Description";
        assertEquals("Family Soups and Stews", field(request, "channel_name"));
        // Firestore hands integers back as Long, so the expected status has to be 0L; an int 0
        // would not be equal.
        assertEquals(0L, field(request, "channel_changes_status"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void whileReworkedForARepostTheEditorsSaveToTheChannel() throws Exception {
        // commit writes the flag at once, so the editors see it on the next click. With
        // channel_repost_status set, both editors write straight to user_detail instead of filing
        // change requests.
        GlobalApplication.getPreferences(channel).edit().putBoolean("channel_repost_status", true).commit();
        channel.findViewById(R.id.edit_profile_button).performClick();
        ActivityEditChannelProfile profile = Robolectric.buildActivity(ActivityEditChannelProfile.class,
                shadowOf(channel).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) profile.findViewById(R.id.et_channel_name)).setText("Family Soups and Stews");
        profile.findViewById(R.id.btn_save).performClick();
        settle();
        // With the repost flag set, the new name lands in the user's own user_detail document.
        assertEquals("Family Soups and Stews", field("user_detail/" + userId, "channel_name"));
        assertTrue(profile.isFinishing());

        channel.findViewById(R.id.see_description_button).performClick();
        ActivitySeeDescription see = Robolectric.buildActivity(ActivitySeeDescription.class,
                shadowOf(channel).getNextStartedActivityForResult().intent).setup().get();
        see.findViewById(R.id.btn_edit_description).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(see).getNextStartedActivityForResult();
        // The edit screen is not built here; a ready-made RESULT_OK intent carries the
        // description, so only the description screen's handling of the result is tested.
        Intent edited = new Intent().putExtra("channel_description", "Soups and stews, one for each day.");
        shadowOf(see).receiveResult(edit.intent, Activity.RESULT_OK, edited);
        settle();
        // The returned text is saved to user_detail right away, not filed as a change request.
        assertEquals("Soups and stews, one for each day.", field("user_detail/" + userId, "channel_description"));
        assertTrue(see.isFinishing());
    }
}
