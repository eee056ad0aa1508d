package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.adapters.MenuPlanAdapter;

import cc.seltavik.com.chefchili.application.GlobalApplication;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A recipe is planned for a meal; the plan is listed in the menu planner and removed from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MenuPlannerActivityTest {

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mealPlanIsAddedListedAndRemoved() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            settle(1);
        }
        Recipe recipe = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe ORDER BY recipe_name")).get(0);

        Intent intent = new Intent(app, MenuPlannerActivity.class);
        intent.putIntegerArrayListExtra("recipeIdList", new ArrayList<>(Collections.singletonList(recipe.getId())));
        MenuPlannerActivity planner = Robolectric.buildActivity(MenuPlannerActivity.class, intent).setup().get();
        planner.findViewById(R.id.dinner).performClick();
        planner.findViewById(R.id.add_button).performClick();
        assertTrue(shadowOf(planner).getResultIntent().getBooleanExtra("bk_is_menu_planned", false));

        List<AlarmEntry> plans = AlarmDatabase.getInstance(app).getAlarms();
        assertEquals(1, plans.size());
        assertEquals(3, plans.get(0).getMealType());
        assertEquals(String.valueOf(recipe.getId()), plans.get(0).getRecipeIds());

        MenuPlannerListActivity list = Robolectric.buildActivity(MenuPlannerListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertEquals(1, recycler.getAdapter().getItemCount());

        MenuPlanAdapter adapter = (MenuPlanAdapter) recycler.getAdapter();
        MenuPlanAdapter.MenuPlanViewHolder row = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.delete_item).performClick();
        assertTrue(AlarmDatabase.getInstance(app).getAlarms().isEmpty());
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
