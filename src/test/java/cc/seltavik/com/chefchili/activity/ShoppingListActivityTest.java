package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.adapters.IngredientsListAdapter;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

import model.Recipe;
import model.ShoppingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An ingredient of a recipe goes to the shopping list from the recipe's ingredient list; on the
 * shopping list it is ticked and then removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ShoppingListActivityTest {

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ingredientIsAddedTickedAndRemoved() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            settle(1);
        }
        Recipe recipe = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe ORDER BY recipe_name")).get(0);

        // The recipe screen's ingredient list, as RecipeDetailActivity builds it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Ingredient> ingredients = DatabaseHelper.getInstance(app).getRecipeDetails(recipe.getId(), recipe.getName()).getIngredients();
        IngredientsListAdapter ingredientAdapter = new IngredientsListAdapter(ingredients, recipe.getServings(), host, recipe.getName(), recipe.getId(), null);
        IngredientsListAdapter.IngredientViewHolder holder = ingredientAdapter.onCreateViewHolder(new FrameLayout(host), ingredientAdapter.getItemViewType(0));
        ingredientAdapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.shopping_button).performClick();
        settle(10);

        List<ShoppingItem> stored = GlobalApplication.getShoppingListStore().findItemsById(recipe.getId());
        assertEquals(1, stored.size());
        int ingredientId = stored.get(0).getIngredientId();

        ShoppingListActivity shopping = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        settle(10);
        ExpandableListView list = shopping.findViewById(R.id.expandable_shopping_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(((ShoppingItem) adapter.getChild(0, 0)).getIngredientName().toLowerCase(),
                stored.get(0).getIngredientName().toLowerCase());

        View row = adapter.getChildView(0, 0, true, null, list);
        row.performClick();
        settle(10);
        assertEquals(1, GlobalApplication.getShoppingListStore().compareItems(recipe.getId(), ingredientId));

        adapter.getChildView(0, 0, true, null, list).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        assertTrue(GlobalApplication.getShoppingListStore().findItemsById(recipe.getId()).isEmpty());
    }
}
