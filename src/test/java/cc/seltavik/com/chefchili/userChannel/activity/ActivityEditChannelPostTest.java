package cc.seltavik.com.chefchili.userChannel.activity;

import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.MEDIA;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.field;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.settle;
import static cc.seltavik.com.chefchili.userChannel.activity.UserChannelTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Editing one's own post: a new caption is saved; a picture is deleted from the post and storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ActivityEditChannelPostTest {
    private String userId;
    private String post;
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<Uri> urls = new ArrayList<>();

    @Before
    public void seedAndSignIn() throws Exception {
        CatalogueStart.newProcess();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret12");
        settle();
        userId = ChefApi.getCurrentUserId();
        post = "user_contribution/food/user_collection/" + userId + "/channel_collection/posts/post_list/1700000000500";
        for (int i = 0; i < 2; i++) {
            String name = userId + "_1700000000500_" + i;
            UserChannelTest.upload(MEDIA + name, Color.GREEN);
            names.add(name);
            urls.add(Uri.fromFile(stored(MEDIA + name)));
        }
        Map<String, Object> doc = new HashMap<>();
        doc.put("caption", "Tomato soup");
        doc.put("photo_list", new ArrayList<>(names));
        doc.put("video_list", Arrays.asList());
        doc.put("timeStamp", "1700000000500");
        doc.put("status", 1);
        FirebaseFirestore.getInstance().document(post).set(doc);
        FirebaseFirestore.getInstance().document("user_contribution/food/channel_post_collection/" + userId + "_1700000000500").set(doc);
        settle();
    }

    /** Opened as the own channel's edit icon opens it. */
    private ActivityEditChannelPost openEditor() throws Exception {
        Bundle data = new Bundle();
        data.putParcelable("other_user_profile_url", urls.get(0));
        data.putString("channel_name", "Family Soups");
        data.putString("other_users_user_name", "Cook");
        data.putString("post_time", "1700000000500");
        data.putParcelableArrayList("post_media_url", new ArrayList<>(urls));
        data.putStringArrayList("post_media_names", new ArrayList<>(names));
        data.putString("post_caption", "Tomato soup");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditChannelPost.class).putExtras(data);
        ActivityEditChannelPost screen = Robolectric.buildActivity(ActivityEditChannelPost.class, intent).setup().get();
        settle();
        return screen;
    }

    @Test
    public void newCaptionIsSaved() throws Exception {
        ActivityEditChannelPost screen = openEditor();
        ((EditText) screen.findViewById(R.id.caption_input)).setText("Tomato soup with basil");
        screen.findViewById(R.id.save_button).performClick();
        settle();
        assertEquals("Tomato soup with basil", field(post, "caption"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1700000000500", shadowOf(screen).getResultIntent().getStringExtra("post_time"));
    }

    @Test
    public void deletedPictureLeavesPostAndStorage() throws Exception {
        ActivityEditChannelPost screen = openEditor();
        ViewPager slider = screen.findViewById(R.id.media_slider);
        slider.findViewById(R.id.iv_delete_media).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of(names.get(1)), field(post, "photo_list"));
        assertNull(stored(MEDIA + names.get(0)));
        assertNotNull(stored(MEDIA + names.get(1)));
    }

    @Test
    public void pictureAddedToAPostDeletedMeanwhileReleasesTheScreen() throws Exception {
        ActivityEditChannelPost screen = openEditor();
        FirebaseFirestore.getInstance().document(post).delete();
        settle();
        screen.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(UserChannelTest.picture("basil.jpg", Color.RED)));
        settle();
        assertFalse(screen.progressDialog.isShowing());
    }
}
