/*
 * Drives one meal plan through three screens. A catalogue recipe's detail screen starts the
 * planner, the planner stores a dinner plan and queues a job, and the drawer's list screen shows
 * the plan and deletes it. Each later screen is built from the intent the earlier one started, so
 * the extras pass along as they do in the app. The alarm database is the state the screens share,
 * and the test reads it after adding and again after deleting.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.adapters.MenuPlanAdapter;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.services.ResetAlarmsService;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.AlarmDatabase;
import model.AlarmEntry;
import model.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * A recipe is planned for a meal from its screen; the plan queues its reminder, is listed in the
 * drawer's menu planner and removed from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MenuPlannerActivityTest {

    /**
     * Every wait in this test passes the same two pacing arguments; only the number of rounds
     * varies.
     */
    private static void settle(int rounds) throws InterruptedException {
        CatalogueStart.settle(rounds, 50, 50);
    }

    @Test
    public void mealPlanIsAddedListedAndRemoved() throws Exception {
        GlobalApplication app = CatalogueStart.unpackCatalogue();
        // The query sorts by name, so the chosen recipe is always the same stored row of the
        // unpacked catalogue.
        Recipe recipe = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe ORDER BY recipe_name")).get(0);
        Intent intent = new Intent(app, RecipeDetailActivity.class);
        // A one-element id list with position 0 opens the detail screen on exactly this recipe.
        intent.putIntegerArrayListExtra("recipe_id_list", new ArrayList<>(Collections.singletonList(recipe.getId())));
        intent.putExtra("selectedRecipePos", 0);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        settle(40);

        detail.binding.menuPlannerButton.performClick();
        settle(20);
        // The planner is built from the intent the detail screen started, so it receives the
        // recipe the way a real tap would give it.
        MenuPlannerActivity planner = Robolectric.buildActivity(MenuPlannerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        planner.findViewById(R.id.dinner).performClick();
        planner.findViewById(R.id.add_button).performClick();
        // Choosing dinner and adding must finish the planner with a result that reports the menu
        // as planned.
        assertTrue(shadowOf(planner).getResultIntent().getBooleanExtra("bk_is_menu_planned", false));

        List<AlarmEntry> plans = AlarmDatabase.getInstance(app).getAlarms();
        assertEquals(1, plans.size());
        // Dinner is stored as meal type 3, and only this one plan may exist.
        assertEquals(3, plans.get(0).getMealType());
        // Recipe ids are kept as text; a single recipe gives just its id, for example 12 becomes
        // "12".
        assertEquals(String.valueOf(recipe.getId()), plans.get(0).getRecipeIds());

        // The planner queues the job that sets the reminders (MealReminderTest runs it).
        assertEquals(ResetAlarmsService.class.getName(), shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(1034).getService().getClassName());

        // A fake menu item stands in for the drawer tap, so the detail screen's own navigation
        // handler starts the list screen.
        detail.onNavigationItemSelected(new RoboMenuItem(R.id.nav_menu_planner));
        MenuPlannerListActivity list = Robolectric.buildActivity(MenuPlannerListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertEquals(1, recycler.getAdapter().getItemCount());

        MenuPlanAdapter adapter = (MenuPlanAdapter) recycler.getAdapter();
        // The row is created and bound by hand at position 0, so its delete button acts on the
        // single plan.
        MenuPlanAdapter.MenuPlanViewHolder row = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.delete_item).performClick();
        assertTrue(AlarmDatabase.getInstance(app).getAlarms().isEmpty());
        // No wait follows the delete, so both the stored rows and the adapter must already be
        // empty when the click returns.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
