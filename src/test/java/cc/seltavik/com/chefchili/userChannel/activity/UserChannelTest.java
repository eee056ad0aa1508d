/*
 * Tests the user's own channel: a new channel built from the form with a profile picture, a cover,
 * a description and a first post, and a verified channel showing its posts. The class also holds
 * the static helpers the other channel tests import. picture writes a JPEG to the cache, upload
 * and stored write and read cloud storage, field reads one Firestore field, and
 * seedVerifiedChannel lays out a verified channel. Every helper settles after starting its task,
 * so callers can assert at once. NATIVE graphics mode lets Bitmap fill and compress produce real
 * image bytes.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.desserts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's own channel: the new-channel form (pictures, description, first post) starts the
 * channel; a verified channel shows its posts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GlobalApplication.class)
public class UserChannelTest {
    /**
     * The storage folder that holds channel profile, cover and post pictures, named like
     * "<userId>_Profile_0".
     */
    static final String MEDIA = "user_contribution/channel_media/";
    private String userId;

    static void settle() throws InterruptedException {
        // Uses a larger first bound than ChannelTest's settle.
        CatalogueStart.settle(30, 50, 500);
    }

    /** A small JPEG in the app's cache, as a picker hands it back. */
    static Uri picture(String name, int color) throws Exception {
        // A second call with the same name overwrites the file; upload always uses "upload.jpg"
        // but reads it before returning, so calls in a row don't clash.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The cloud storage's file at path, or null when it holds none. */
    static File stored(String path) throws Exception {
        // A one-element array lets the listener hand out its value. On failure the listener never
        // runs, the slot stays null, and null is returned.
        Uri[] url = new Uri[1];
        FirebaseStorage.getInstance().getReference().child(path).getDownloadUrl().addOnSuccessListener(u -> url[0] = u);
        settle();
        // The download URL's path is turned into a File, which callers use as a local picture, as
        // openChannel does.
        return url[0] == null ? null : new File(url[0].getPath());
    }

    /** Puts a picture into the cloud storage at path. */
    static void upload(String path, int color) throws Exception {
        // The bytes are read in full before putBytes starts, and settle waits for the upload to
        // finish.
        FirebaseStorage.getInstance().getReference().child(path)
                .putBytes(Files.readAllBytes(new File(picture("upload.jpg", color).getPath()).toPath()));
        settle();
    }

    /**
     * Returns one field of the document, with integers as Long. A missing document gives null, but
     * a failed read leaves the snapshot null and throws NullPointerException here.
     */
    static Object field(String documentPath, String name) throws Exception {
        DocumentSnapshot[] snapshot = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().document(documentPath).get().addOnSuccessListener(s -> snapshot[0] = s);
        settle();
        // Reads the field from the snapshot the listener stored.
        return snapshot[0].get(name);
    }

    /** A verified channel with one approved two-picture post, as the reviewers leave it. */
    static void seedVerifiedChannel(String userId) throws Exception {
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        Map<String, Object> channel = ChannelTest.channel(userId, "Family Soups", "1700000000000");
        channel.put("channel_description", "Soups for every day of the week.");
        store.collection("user_detail").document(userId).set(channel);
        Map<String, Object> post = new HashMap<>();
        post.put("caption", "Tomato soup, two ways");
        post.put("photo_list", Arrays.asList(userId + "_1700000000500_0", userId + "_1700000000500_1"));
        post.put("video_list", Arrays.asList());
        post.put("timeStamp", "1700000000500");
        post.put("status", 1);
        store.document("user_contribution/food/user_collection/" + userId + "/channel_collection/posts/post_list/1700000000500").set(post);
        for (String name : new String[]{userId + "_Profile_0", userId + "_1700000000500_0", userId + "_1700000000500_1"}) {
            upload(MEDIA + name, Color.GREEN);
        }
        // commit writes channel_status at once, so a UserChannel built right after sees a verified
        // channel.
        GlobalApplication.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("channel_status", true).commit();
    }

    @Before
    public void signIn() throws Exception {
        CatalogueStart.newProcess();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret12");
        settle();
        userId = ChefApi.getCurrentUserId();
        // Granting CAMERA in advance lets "Take photo" start the camera instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Taps a header picture, takes "Take photo" and hands back the camera's thumbnail. */
    private static void takePhoto(UserChannel screen, int viewId, int color) throws Exception {
        screen.findViewById(viewId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // performItemClick needs a row view, so one is made from the dialog's adapter.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        settle();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(color);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        settle();
    }

    @Test
    public void newChannelStartsWithItsFirstPost() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserChannel.class);
        // The channel_name extra opens the form for a new channel under that name.
        intent.putExtra("channel_name", "Family Soups");
        UserChannel screen = Robolectric.buildActivity(UserChannel.class, intent).setup().get();
        settle();
        assertEquals("Family Soups", ((TextView) screen.findViewById(R.id.channel_name_text)).getText().toString());

        takePhoto(screen, R.id.profile_image_frame, Color.RED);
        takePhoto(screen, R.id.cover_image, Color.BLUE);
        ((EditText) screen.findViewById(R.id.description_edit)).setText("Soups for every day of the week.");
        screen.findViewById(R.id.create_post_button).performClick();
        ShadowActivity.IntentForResult addPost = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddChannelPost.class.getName(), addPost.intent.getComponent().getClassName());
        // The form starts the post screen with is_first_post set, so the post becomes part of
        // creating the channel.
        assertTrue(addPost.intent.getBooleanExtra("is_first_post", false));

        // The first post: a caption and two pictures.
        AddChannelPost post = Robolectric.buildActivity(AddChannelPost.class, addPost.intent).setup().get();
        ((EditText) post.findViewById(R.id.post_description)).setText("Tomato soup, two ways");
        // Two picked pictures go into one ClipData, the way a multi-select picker returns them.
        ClipData picked = ClipData.newRawUri("media", picture("tomato1.jpg", Color.RED));
        picked.addItem(new ClipData.Item(picture("tomato2.jpg", Color.YELLOW)));
        Intent pick = new Intent();
        pick.setClipData(picked);
        // No picker runs, so the pick is delivered straight to onActivityResult.
        post.onActivityResult(200, Activity.RESULT_OK, pick);
        post.findViewById(R.id.save_button).performClick();
        settle();
        assertTrue(post.isFinishing());
        // Passing the post screen's result back to the form is what completes the new channel and
        // its writes.
        shadowOf(screen).receiveResult(addPost.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        settle();

        String channel = "user_detail/" + userId;
        assertEquals("Family Soups", field(channel, "channel_name"));
        assertEquals("Soups for every day of the week.", field(channel, "channel_description"));
        // A new channel starts at status 0, read back as Long.
        assertEquals(0L, field(channel, "channel_status"));
        assertNotNull(stored(MEDIA + userId + "_Profile_0"));
        assertNotNull(stored(MEDIA + userId + "_Cover_0"));
        // The preference marks the channel as waiting for verification.
        assertTrue(GlobalApplication.getPreferences(screen).getBoolean("channel_verification_in_progress", false));
    }

    @Test
    public void verifiedChannelShowsItsPosts() throws Exception {
        seedVerifiedChannel(userId);
        UserChannel screen = Robolectric.buildActivity(UserChannel.class).setup().get();
        settle();
        RecyclerView posts = screen.findViewById(R.id.posts_recycler_view);
        assertEquals(1, posts.getAdapter().getItemCount());
        assertEquals("Tomato soup, two ways", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_post_caption)).getText().toString());

        // One's own post can't be liked.
        posts.getChildAt(0).findViewById(R.id.iv_likes).performClick();
        // Asserted without a settle: the refusal toast shows on the click itself.
        assertEquals(screen.getString(R.string.cannot_like_your_own_post), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownChannelWithNoPostToShowOpensEmpty() throws Exception {
        seedVerifiedChannel(userId);
        // Its one post has no pictures or videos left, so no post can be shown.
        FirebaseFirestore.getInstance().document("user_contribution/food/user_collection/" + userId + "/channel_collection/posts/post_list/1700000000500")
                .update("photo_list", Arrays.asList());
        settle();
        UserChannel screen = Robolectric.buildActivity(UserChannel.class).setup().get();
        settle();
        // The post count reads 0 and the empty state shows, even though a post document exists.
        assertEquals("0", ((TextView) screen.findViewById(R.id.post_count_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_state_layout).getVisibility());
    }
}
