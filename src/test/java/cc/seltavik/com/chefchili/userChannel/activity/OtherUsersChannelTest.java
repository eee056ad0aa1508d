/*
 * Opens another user's channel the way a channel list card does, with the owner's ids, names and
 * picture URIs as intent extras. seedAndSignIn writes a soupUser channel with one approved
 * two-picture post and uploads the pictures the screens load. The tests then follow the channel
 * and, on the post's comment screen, comment and like, checking both the stored documents and the
 * labels. All helpers come from UserChannelTest and ChannelTest, and a settle follows each click
 * that writes.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.MEDIA;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.field;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.settle;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Another user's channel as a signed-in user sees it from the channel list: its approved post,
 * follow; the post's comment screen: a comment and a like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class OtherUsersChannelTest {
    /**
     * The post's document id is the same timestamp string that its photo names embed.
     */
    private static final String POST = "user_contribution/food/user_collection/soupUser/channel_collection/posts/post_list/1700000000500";
    private String userId;

    @Before
    public void seedAndSignIn() throws Exception {
        CatalogueStart.newProcess();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret12");
        settle();
        userId = ChefApi.getCurrentUserId();
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        store.collection("user_detail").document("soupUser").set(ChannelTest.channel("soupUser", "Soup Corner", "1700000000001"));
        Map<String, Object> post = new HashMap<>();
        post.put("caption", "Green pea soup");
        post.put("photo_list", Arrays.asList("soupUser_1700000000500_0", "soupUser_1700000000500_1"));
        post.put("video_list", Arrays.asList());
        post.put("timeStamp", "1700000000500");
        post.put("status", 1);
        store.document(POST).set(post);
        // Uploads the profile, the cover and both post pictures, so every picture the screens ask
        // for exists in storage.
        for (String name : new String[]{"soupUser_Profile_0", "soupUser_Cover_0", "soupUser_1700000000500_0", "soupUser_1700000000500_1"}) {
            UserChannelTest.upload(MEDIA + name, Color.GREEN);
        }
        settle();
    }

    /** Opened as the channel list's card opens it. */
    private static OtherUsersChannel openChannel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUsersChannel.class);
        intent.putExtra("other_users_user_id", "soupUser");
        intent.putExtra("other_users_channel_name", "Soup Corner");
        intent.putExtra("other_users_user_name", "Ana");
        intent.putExtra("other_user_profile_url", Uri(stored(MEDIA + "soupUser_Profile_0")));
        intent.putExtra("other_user_cover_url", Uri(stored(MEDIA + "soupUser_Cover_0")));
        OtherUsersChannel screen = Robolectric.buildActivity(OtherUsersChannel.class, intent).setup().get();
        settle();
        return screen;
    }

    /**
     * The helper's name hides the android.net.Uri class inside this class, so the class has to be
     * written out in full.
     */
    private static String Uri(File file) {
        return android.net.Uri.fromFile(file).toString();
    }

    @Test
    public void followsTheChannel() throws Exception {
        OtherUsersChannel screen = openChannel();
        RecyclerView posts = screen.findViewById(R.id.rv_post_data);
        // The one seeded post has status 1 and two photos, so it is listed.
        assertEquals(1, posts.getAdapter().getItemCount());
        assertEquals("Green pea soup", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_post_caption)).getText().toString());

        // binding is reached directly because the test shares the activity's package.
        screen.binding.followButton.performClick();
        settle();
        // After following, the button turns into an unfollow button.
        assertEquals(screen.getString(R.string.text_unfollow), screen.binding.followButton.getText().toString());
        // The follow is stored under the follower's user_detail, keyed by the followed owner's id.
        assertEquals("soupUser", field("user_detail/" + userId + "/channel_following/soupUser", "channel_id"));
        assertEquals(1L, field("user_detail/soupUser", "channel_followers_count"));
    }

    @Test
    public void commentsOnAPostAndLikesIt() throws Exception {
        OtherUsersChannel channel = openChannel();
        RecyclerView posts = channel.findViewById(R.id.rv_post_data);
        // The comments icon starts a plain activity, not one for a result, so
        // getNextStartedActivity picks it up.
        posts.getChildAt(0).findViewById(R.id.iv_comments).performClick();
        settle();
        Intent open = shadowOf(channel).getNextStartedActivity();
        ActivityPostComments screen = Robolectric.buildActivity(ActivityPostComments.class, open).setup().get();
        settle();

        screen.binding.nameInput.setText("Lovely colour!");
        // badgeOne sends the typed comment; it is stored under the commenter's user id in the
        // post's comments collection.
        screen.binding.badgeOne.performClick();
        settle();
        assertEquals("Lovely colour!", field(POST + "/comments/" + userId, "comment"));

        // iconThree likes the post: the liker is recorded in users_liked, and vote_up goes from
        // missing to 1.
        screen.binding.iconThree.performClick();
        settle();
        assertEquals(userId, field(POST + "/users_liked/" + userId, "user_id"));
        assertEquals(1L, field(POST, "vote_up"));
        // The like count label reads the new count as text.
        assertEquals("1", screen.binding.labelSix.getText().toString());
    }
}
