/*
 * Tests the channel screen reached from the drawer and the home screen's channel list, with two
 * channels owned by other users and one of them followed. signIn signs up a user and writes the
 * two channels and a following entry before each test, and settle waits for those writes. The
 * static channel and settle helpers are reused by OtherUsersChannelTest and UserChannelTest.
 * channelNames reads the names off the rows a fragment's list has laid out, which lets the tabs be
 * compared by content and order.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;
import channel.ui.AllChannelsFragment;
import channel.ui.ChannelsFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drawer's channel screen: the all-channels tab lists the other users' channels, the
 * following tab the followed ones; without a channel of one's own, "your channel" opens the
 * start sheet, whose name starts the new channel screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ChannelTest {
    /**
     * Read once sign-up has settled; the following entry is written under this id.
     */
    private String userId;

    /**
     * Settles with this class's bounds; UserChannelTest has its own variant with a larger first
     * argument.
     */
    static void settle() throws InterruptedException {
        CatalogueStart.settle(20, 50, 500);
    }

    /**
     * Builds the user_detail fields of a channel owned by id. Its media names follow the pattern
     * "<id>_Profile_0" and "<id>_Cover_0", so "soupUser" gives "soupUser_Profile_0", the same
     * names the other tests upload under UserChannelTest.MEDIA.
     */
    static Map<String, Object> channel(String id, String name, String timeStamp) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("channel_id", id);
        doc.put("channel_name", name);
        doc.put("channel_user_name", "Ana");
        doc.put("channel_status", 1);
        doc.put("channel_followers_count", 3);
        doc.put("channel_post_count", 1);
        doc.put("channel_profile_url", id + "_Profile_0");
        doc.put("channel_cover_url", id + "_Cover_0");
        // timeStamp is a string; all the seeded values have the same length, so string order and
        // numeric order agree.
        doc.put("timeStamp", timeStamp);
        return doc;
    }

    @Before
    public void signIn() throws Exception {
        CatalogueStart.newProcess();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret12");
        settle();
        userId = ChefApi.getCurrentUserId();
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        store.collection("user_detail").document("soupUser").set(channel("soupUser", "Soup Corner", "1700000000001"));
        store.collection("user_detail").document("breadUser").set(channel("breadUser", "Bread Club", "1700000000002"));
        Map<String, Object> follow = new HashMap<>();
        follow.put("channel_id", "soupUser");
        // The following entry's document id and channel_id are both the followed channel's owner.
        store.collection("user_detail").document(userId).collection("channel_following").document("soupUser").set(follow);
        settle();
    }

    /**
     * Only rows the RecyclerView has attached are read; the two seeded channels both fit on
     * screen. Both tabs use the list id rv_all_channels.
     */
    private static List<String> channelNames(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_all_channels);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_channel_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void homeListsTheOtherUsersChannels() throws Exception {
        CatalogueStart.unpackCatalogue();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.food_channel_list);
        // Writing only a subcollection under the signed-in user does not create that user's own
        // user_detail document, so only the two seeded channels are counted.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tabsListChannelsAndYourChannelStartsOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Channel.class);
        // The title extra is the "your channel" string, as the drawer opens the screen with it.
        intent.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.text_your_channel));
        Channel screen = Robolectric.buildActivity(Channel.class, intent).setup().get();
        settle();

        Fragment all = null, following = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllChannelsFragment) all = f;
            else if (f.getClass() == ChannelsFragment.class) following = f;
        }
        // Newest first: the bread channel was started later.
        assertEquals(List.of("Bread Club", "Soup Corner"), channelNames(all));
        // Only soupUser has a following entry, so the following tab lists Soup Corner alone.
        assertEquals(List.of("Soup Corner"), channelNames(following));

        screen.findViewById(R.id.btn_your_channel).performClick();
        settle();
        // With no channel of its own, the button shows a bottom sheet under this tag.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("StartChannelBottomSheet");
        assertNotNull(sheet);
        View sheetView = sheet.getView();
        EditText name = sheetView.findViewById(R.id.et_enter_channel_name);
        name.setText("Soup!");
        sheetView.findViewById(R.id.btn_start_channel).performClick();
        // "Soup!" is refused: the field gets an error and nothing is started.
        assertTrue(name.getError() != null);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        name.setText("Family Soups");
        sheetView.findViewById(R.id.btn_start_channel).performClick();
        // The earlier null check consumed nothing, so this is the first activity the sheet
        // started.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserChannel.class.getName(), started.getComponent().getClassName());
        assertEquals("Family Soups", started.getStringExtra("channel_name"));
    }
}
