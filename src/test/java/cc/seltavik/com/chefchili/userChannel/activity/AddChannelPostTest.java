package cc.seltavik.com.chefchili.userChannel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Color;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import app.language.MediaDraft;

import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.userChannel.services.CompressAndUploadChannelVideoService;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import androidx.core.app.JobIntentService;

import uploads.PostListCallback;

/**
 * A signed-in user writes a post with two pictures on the add-post screen; the pictures go to the
 * cloud storage and the post is read back from the cloud database with ChefApi.getUserPostList,
 * as the user's channel reads it. A post with neither text nor media is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GlobalApplication.class)
public class AddChannelPostTest {
    private String userId;

    private static void settle() throws InterruptedException {
        CatalogueStart.settle(20, 50, 500);
    }

    @Before
    public void signIn() throws Exception {
        CatalogueStart.newProcess();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret12");
        settle();
        userId = ChefApi.getCurrentUserId();
    }

    private static PostListCallback collectInto(List<MediaDraft> posts) {
        return new PostListCallback() {
            @Override
            public void onPostsLoaded(ArrayList<MediaDraft> loaded) {
                posts.addAll(loaded);
            }

            @Override
            public void onFailure(Exception e) {
                // An empty post list also arrives here, with no exception.
                if (e != null) throw new AssertionError(e);
            }
        };
    }

    private AddChannelPost openScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddChannelPost.class);
        intent.putExtra("channel_name", "Soups every day");
        intent.putExtra("channel_profile_picture_path", "profile.jpg");
        return Robolectric.buildActivity(AddChannelPost.class, intent).setup().get();
    }

    @Test
    public void postWithTextAndTwoPicturesIsUploadedAndStored() throws Exception {
        AddChannelPost screen = openScreen();
        ((EditText) screen.findViewById(R.id.post_description)).setText("Lentil soup tonight");
        ClipData picked = ClipData.newRawUri("media", UserChannelTest.picture("soup1.jpg", Color.RED));
        picked.addItem(new ClipData.Item(UserChannelTest.picture("soup2.jpg", Color.GREEN)));
        Intent pick = new Intent();
        pick.setClipData(picked);
        screen.onActivityResult(200, Activity.RESULT_OK, pick);
        screen.findViewById(R.id.save_button).performClick();
        settle();

        assertTrue(screen.isFinishing());
        String postTime = shadowOf(screen).getResultIntent().getStringExtra("post_time");
        List<MediaDraft> posts = new ArrayList<>();
        ChefApi.getUserPostList(userId, collectInto(posts), "", "Cook");
        settle();
        assertEquals(1, posts.size());
        assertEquals("Lentil soup tonight", posts.get(0).getDescription());
        assertEquals(2, posts.get(0).getPhotoPaths().size());
        // Both pictures went up to the cloud storage under the names the post record holds.
        for (int i = 0; i < 2; i++) {
            assertEquals(userId + "_" + postTime + "_" + i, posts.get(0).getPhotoPaths().get(i));
            assertTrue(UserChannelTest.stored(UserChannelTest.MEDIA + userId + "_" + postTime + "_" + i).length() > 0);
        }
    }

    /** The screen stays open with the toast, and the user has no post. */
    private void assertNotPosted(AddChannelPost screen, int toast) throws Exception {
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        List<MediaDraft> posts = new ArrayList<>();
        ChefApi.getUserPostList(userId, collectInto(posts), "", "Cook");
        settle();
        assertTrue(posts.isEmpty());
    }

    @Test
    public void postWithoutTextOrMediaIsRefused() throws Exception {
        AddChannelPost screen = openScreen();
        screen.findViewById(R.id.save_button).performClick();
        settle();

        assertNotPosted(screen, R.string.please_select_media_files_for_post_msg);
    }

    /** A picked file that isn't a picture or a video the compressor can read. */
    private static Uri unreadable(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), "not media".getBytes());
        return Uri.fromFile(file);
    }

    @Test
    public void pictureThatCannotBeDecodedIsReportedAndNotPosted() throws Exception {
        AddChannelPost screen = openScreen();
        screen.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(unreadable("notes.jpg")));
        screen.findViewById(R.id.save_button).performClick();
        settle();

        assertNotPosted(screen, R.string.upload_photo_video_failed_text);
    }

    @Test
    public void videoThatCannotBeCompressedEndsInAFailureNotification() throws Exception {
        AddChannelPost screen = openScreen();
        Uri clip = unreadable("clip.mp4");
        screen.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(clip));
        screen.findViewById(R.id.save_button).performClick();
        settle();
        // The compression service runs the job the screen handed it, as the job scheduler would.
        Intent job = new Intent().putExtra("videoInputPath", clip.getPath())
                .putExtra("videoOutputPath", clip.getPath() + ".out.mp4").putExtra("storagePhotoPath", "clip.mp4");
        JobIntentService service = Robolectric.buildService(CompressAndUploadChannelVideoService.class).create().get();
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, job);
        settle();

        Notification shown = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10029);
        assertEquals(screen.getString(R.string.upload_photo_video_failed_text),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
