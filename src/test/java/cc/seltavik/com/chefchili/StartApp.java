/*
 * Drives the app on Robolectric from its launcher screen through a comma-separated list of taps
 * given as system properties, then reports the last screen reached. start resolves the launcher
 * activity and can seed the step history. For each tap it either grants a permission prompt, types
 * into a field, or finds a view with find and clicks it with tap, and after every step calls
 * follow. follow runs the looper and moves onto any screen started or back from any finished one.
 * BACK holds the screens below the current one across these calls. At the end it prints every
 * root's texts and writes the decor view as a PNG.
 */
package cc.seltavik.com.chefchili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does, with Robolectric as its host:
 * mvn -B test -Dtest=StartApp [-Dtaps=idName,Some text,...]
 * The manifest's launcher activity is built with the real Application, the looper runs; each tap
 * clicks the view with that id name, text or content description (in a showing dialog first),
 * "idName=words" types the words into that field, "allow" answers the system's permission prompt as a user
 * who allows, and a screen that was started is built in turn; -Dsteps=N has the step counter count N steps today. Prints the activity on screen and its texts, saves target/screenshots/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own launcher entry; the class found is then
        // set explicitly so build can load it by name.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, info.activityInfo.name);
        // -Dsteps=N: the device's step counter counted N steps today
        if (System.getProperty("steps") != null) {
            // The sample is stamped one second before now so that it falls within today; the
            // property must parse as an int or the run stops with NumberFormatException.
            HistoryClient.insertForTest(DataType.TYPE_STEP_COUNT_DELTA, System.currentTimeMillis() - 1000, Integer.parseInt(System.getProperty("steps")));
        }
        Activity activity = follow(build(launch));
        // With no taps property the empty default splits into one empty entry, which the blank
        // check skips, so the run only reports the launcher screen.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            if (tap.trim().equals("allow")) {
                // the system's permission prompt, answered as a user who allows
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) throw new AssertionError("no permission prompt to allow");
                System.out.println("ALLOW: " + String.join(", ", request.requestedPermissions));
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is reported to the activity as granted.
                int[] granted = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                activity = follow(activity);
                continue;
            }
            // A tap containing '=' is always typing and never a text to click; the split limit of
            // 2 keeps any further '=' inside the typed words.
            if (tap.contains("=")) {
                // idName=some words: types the words into that field (or the text field inside it)
                String[] parts = tap.trim().split("=", 2);
                View field = find(roots(activity), parts[0]);
                if (field == null) throw new AssertionError("nothing to type into: " + tap);
                System.out.println("TYPE: " + tap);
                // editText gives the field itself, or else the first EditText found depth-first
                // inside it.
                editText(field).setText(parts[1]);
                activity = follow(activity);
                continue;
            }
            // Looked up as an id name first, then as a visible text or content description, then
            // by scrolling lists (see find).
            View target = find(roots(activity), tap.trim());
            if (target == null) throw new AssertionError("nothing to tap: " + tap);
            System.out.println("TAP: " + tap);
            tap(target);
            activity = follow(activity);
        }
        System.out.println("ACTIVITY: " + activity.getClass().getName());
        for (View root : roots(activity)) printTexts(root, 1);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since Bitmap.createBitmap refuses a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PICTURE: " + out.getAbsolutePath());
    }

    /** Runs the looper, then builds every activity that the current one started, until none is. */
    static Activity follow(Activity activity) throws Exception {
        // The first settle lets the step that led here post its starts and finishes before the
        // started queue is read.
        settle(activity);
        Intent next;
        while (true) {
            // getNextStartedActivity removes the intent it returns; one without a component, such
            // as an implicit intent, is not built, and the finishing check runs instead.
            if ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
                // The current screen goes onto BACK so that, when the new one finishes, it can be
                // popped and handed the result.
                BACK.push(activity);
                activity = build(next);
            } else if (activity.isFinishing() && !BACK.isEmpty()) {
                // back to the screen below, with the finished one's result if it was started for one
                Activity finished = activity;
                activity = BACK.pop();
                try {
                    // The finished screen's own intent identifies which of the lower screen's
                    // requests is answered; when it was not started for a result, the catch below
                    // drops it.
                    shadowOf(activity).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a result
                }
            } else {
                return activity;
            }
            // Each new current screen is settled before the next check, so chains of starts, a
            // splash starting home for example, are followed to the end.
            settle(activity);
        }
    }

    /** The screens below the current one. */
    static final java.util.ArrayDeque<Activity> BACK = new java.util.ArrayDeque<>();

    /**
     * Lets press animations and background tasks finish. The screen is drawn after each step, as a
     * device draws its frames: animations that advance while drawing (the drawer's slide) run too.
     */
    static void settle(Activity activity) throws Exception {
        // 20 rounds of a 100 ms real sleep and 500 ms of looper time: about 2 s of wall time and
        // 10 s of main-looper time per call.
        for (int i = 0; i < 20; i++) {
            // The real sleep gives background threads time to post their results before the main
            // looper is idled.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (View root : roots(activity)) {
                // Roots not yet laid out have zero size and are skipped, since no bitmap can be
                // made for them.
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    /** Scrolls the view into sight, then clicks a list row through its list, any other view through its nearest clickable ancestor. */
    static void tap(View view) {
        // The immediate flag asks scrolling parents to jump rather than animate, so the view is in
        // place before the click.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            // The parent is tested before the view's own clickability, so a row in a ListView or
            // similar always goes through performItemClick and its item listener, even when the
            // row is clickable itself.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // Reached when no ancestor up to the view root is clickable or sits in an AdapterView.
        view.performClick();
    }

    /**
     * Loads the activity class named by the intent's component and runs it through its whole
     * start-up with setup; the intent must carry an explicit component.
     */
    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The latest dialog's decor view comes first while it is showing, so find prefers a view in
     * the dialog; a dismissed dialog is ignored.
     */
    static View[] roots(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = activity.getWindow().getDecorView();
        return dialog != null && dialog.isShowing()
                ? new View[] {dialog.getWindow().getDecorView(), decor} : new View[] {decor};
    }

    static View find(View[] roots, String tap) {
        Context context = roots[0].getContext();
        // getIdentifier gives 0 when the app has no id of that name, and then only texts are
        // matched.
        int id = context.getResources().getIdentifier(tap, "id", context.getPackageName());
        for (View root : roots) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) view = byText(root, tap);
            if (view != null) return view;
        }
        // Not on screen: scroll the lists down (or along), as a user does, and look again.
        for (View root : roots) {
            View view = scrollToText(root, tap);
            if (view != null) return view;
        }
        return null;
    }

    static View scrollToText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // Each round moves half the list's width and height, for at most 50 rounds, and stops
            // once neither direction can scroll further forward; a list already at its end is left
            // to the earlier byText pass.
            for (int i = 0; i < 50 && (list.canScrollVertically(1) || list.canScrollHorizontally(1)); i++) {
                list.scrollBy(list.getWidth() / 2, list.getHeight() / 2);
                View found = byText(list, text);
                if (found != null) return found;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollToText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order: the view itself if it is an EditText, otherwise the first
     * EditText among its descendants, or null.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches a visible view whose text or content description equals the tap exactly, case
     * included; a hidden view hides its whole subtree.
     */
    static View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Indents two spaces per level, starting at depth 1 for a root; empty texts and hidden
     * subtrees are left out.
     */
    static void printTexts(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + "  ".repeat(depth) + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }
}
