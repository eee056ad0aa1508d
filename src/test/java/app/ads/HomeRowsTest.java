/*
 * Robolectric test of the home screen's rows, built on AccountTest's helpers. It seeds a festival
 * date range in Firestore, starts as a guest, answers the demographic dialog, and checks both the
 * stored profile and each row's item count. It then opens a trending recipe and waits for the view
 * to be recorded in Firestore. Finally it restarts from the splash, checks the trending row again
 * and opens the festival row.
 */
package app.ads;

import static app.ads.AccountTest.follow;
import static app.ads.AccountTest.settle;
import static app.ads.AccountTest.startAsGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start as a guest: home answers its demographic prompt and shows its rows from the
 * sample content; a recipe of the trending row opens its detail, after which the next start's
 * trending row is the viewed recipe; a festival opens its recipes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {

    @Test
    public void homeRowsFromTheStart() throws Exception {
        // The cloud dates the sample's one festival (Christmas, id 1) to now.
        Map<String, Object> dates = new HashMap<>();
        dates.put("festival_id", 1L);
        // The wide start and end strings keep the festival current on any run date.
        dates.put("start_date", "2000-01-01");
        dates.put("end_date", "2099-12-31");
        FirebaseFirestore.getInstance().document("user_contribution/food/festival_collection/festival_1").set(dates);

        Activity activity = startAsGuest();
        // The dialog still open after reaching home is taken to be the demographic prompt; the
        // cast fails otherwise.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.demographic_age)).setText("34");
        ((EditText) prompt.findViewById(R.id.demographic_country)).setText("Spain");
        ((EditText) prompt.findViewById(R.id.demographic_gender)).setText("female");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After a positive answer, the stored show count must be 100.
        assertEquals(100, GlobalApplication.getPreferences(activity).getInt("sp_demographic_show_count", 0));
        // A one-element array lets the success lambda store its result. It stays null until settle
        // lets the read finish, and saved[0].get would then throw.
        Map<String, Object>[] saved = new Map[1];
        FirebaseFirestore.getInstance().document("user_detail/" + ChefApi.getCurrentUserId() + "/profile/login_info").get()
                .addOnSuccessListener(snapshot -> saved[0] = snapshot.getData());
        settle();
        assertEquals("Spain", saved[0].get("user_country"));

        // Four sample recipes and the view-all card in each recipe row.
        int[][] rows = {{R.id.trending_recipe_list, 5}, {R.id.popular_recipes_list, 5}, {R.id.recommended_recipe_list, 5},
                {R.id.festival_list, 1}, {R.id.healthy_diet_pref_list, 1}, {R.id.health_wellness_list, 3},
                {R.id.tips_cook_with_list, 2}};
        // Each pair is a view id and its expected adapter count. The counts follow from the sample
        // content, so changing that content changes these numbers.
        for (int[] row : rows) {
            assertEquals(row[1], ((RecyclerView) activity.findViewById(row[0])).getAdapter().getItemCount());
        }

        // A free recipe of the trending row (random order): the row is scrolled along until it shows.
        RecyclerView trending = activity.findViewById(R.id.trending_recipe_list);
        String viewed = "Chocolate Cake";
        View card = null;
        // The trending order is random, so up to five half-width scrolls are tried. If the recipe
        // never shows, card stays null and performClick throws.
        for (int i = 0; i < 5 && card == null; i++) {
            for (int c = 0; c < trending.getChildCount(); c++) {
                if (viewed.contentEquals(((TextView) trending.getChildAt(c).findViewById(R.id.name)).getText())) {
                    card = trending.getChildAt(c);
                }
            }
            if (card == null) {
                trending.scrollBy(trending.getWidth() / 2, 0);
            }
        }
        card.performClick();
        // follow builds the activity started by the card click, which must be the detail screen.
        Activity detail = follow(activity);
        assertEquals(RecipeDetailActivity.class, detail.getClass());
        // The detail counts the view once its recipe has loaded; today's counts then make the trending list.
        DocumentSnapshot[] marker = new DocumentSnapshot[1];
        // Polls the marker document up to 20 times, settling between reads, until it exists. After
        // 20 tries the test continues either way, and a missing list shows up in the checks that
        // follow.
        for (int i = 0; i < 20 && (marker[0] == null || !marker[0].exists()); i++) {
            FirebaseFirestore.getInstance().document("user_contribution/food/app_collection/app_365/trending_recipe/list_update_time")
                    .get().addOnSuccessListener(snapshot -> marker[0] = snapshot);
            settle();
        }

        // A fresh start from the splash screen rebuilds home, which now reads the updated trending
        // data.
        Activity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        trending = home.findViewById(R.id.trending_recipe_list);
        // Two items are expected, with the viewed recipe in the first child.
        assertEquals(2, trending.getAdapter().getItemCount());
        assertEquals(viewed, ((TextView) trending.getChildAt(0).findViewById(R.id.name)).getText().toString());

        ((RecyclerView) home.findViewById(R.id.festival_list)).getChildAt(0).performClick();
        Activity festival = follow(home);
        assertEquals(RecipeListActivity.class, festival.getClass());
        // The festival screen receives its name in the title extra, and its recipe list must not
        // be empty.
        assertEquals("Christmas", festival.getIntent().getStringExtra("title"));
        assertTrue(((RecyclerView) festival.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }
}
