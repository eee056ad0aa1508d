/*
 * Covers the shopping list as it is filled from a recipe's detail and as it is shown grouped by
 * recipe or by ingredient, working against the app's ItemStore after the catalogue is unpacked.
 * The tests act on views built straight from the ExpandableListAdapter, then read the store to
 * confirm each tick, removal or merge. confirm presses the positive button of the latest dialog,
 * so it must follow the action that opened that dialog.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.data.ItemStore;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Collections;

import database.DatabaseHelper;

import model.Recipe;
import model.ShoppingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * A recipe's ingredients go to the shopping list from the recipe screen; the drawer's shopping list
 * shows them, a tap ticks one and a confirmed long press removes it. The list by ingredient merges
 * one ingredient of several recipes into one row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ShoppingListActivityTest {
    private GlobalApplication app;
    /**
     * The store the screens write to. Assertions read it directly instead of reading the views.
     */
    private ItemStore store;

    private static void settle(int rounds) throws InterruptedException {
        CatalogueStart.settle(rounds, 50, 50);
    }

    /**
     * Takes the most recent dialog, so it acts only on the confirmation raised by the preceding
     * long press or clear tap.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Before
    public void unpackCatalogue() throws Exception {
        app = CatalogueStart.unpackCatalogue();
        store = GlobalApplication.getShoppingListStore();
    }

    @Test
    public void recipeIngredientsAreListedTickedAndRemoved() throws Exception {
        Recipe recipe = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe ORDER BY recipe_name")).get(0);
        // Expected row count: one shopping item for each ingredient in the recipe's details.
        int count = DatabaseHelper.getInstance(app).getRecipeDetails(recipe.getId(), recipe.getName()).getIngredients().size();
        Intent intent = new Intent(app, RecipeDetailActivity.class);
        intent.putIntegerArrayListExtra("recipe_id_list", new ArrayList<>(Collections.singletonList(recipe.getId())));
        intent.putExtra("selectedRecipePos", 0);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        settle(40);

        // The add-all icon stores every ingredient under this recipe's id.
        detail.binding.addAllShoppingIcon.performClick();
        settle(10);
        assertEquals(count, store.findItemsById(recipe.getId()).size());

        // Calls the drawer handler directly with a menu item instead of opening the drawer.
        detail.onNavigationItemSelected(new RoboMenuItem(R.id.nav_shopping_list));
        Intent next = shadowOf(detail).getNextStartedActivity();
        ShoppingListActivity shopping = Robolectric.buildActivity(ShoppingListActivity.class, next).setup().get();
        settle(10);
        ExpandableListView list = shopping.findViewById(R.id.expandable_shopping_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 is the only recipe on the list, headed by its name, with one child per
        // ingredient.
        TextView header = adapter.getGroupView(0, true, null, list).findViewById(R.id.tv_shopping_parent);
        assertEquals(recipe.getName(), header.getText().toString());
        assertEquals(count, adapter.getChildrenCount(0));

        // Read before the tap, because the tick is then checked in the store by this recipe and
        // ingredient id pair.
        int ingredientId = ((ShoppingItem) adapter.getChild(0, 0)).getIngredientId();
        adapter.getChildView(0, 0, true, null, list).performClick();
        settle(10);
        // After the tap, compareItems gives 1 for this pair.
        assertEquals(1, store.compareItems(recipe.getId(), ingredientId));

        // The long press opens a confirmation dialog, and nothing is removed until confirm clicks
        // its positive button.
        adapter.getChildView(0, 0, true, null, list).performLongClick();
        confirm();
        settle(10);
        assertEquals(count - 1, store.findItemsById(recipe.getId()).size());
        // The adapter shows count - 1 without the screen being reopened, so the removal also
        // refreshes the list's data.
        assertEquals(count - 1, adapter.getChildrenCount(0));
    }

    @Test
    public void byIngredientMergesOneIngredientOfSeveralRecipes() throws Exception {
        // Rows as the recipe screen stores them: same ingredient and unit in two recipes.
        store.saveItem(new ShoppingItem(1, "Apple pie", 7, "butter", "100", 0, "g", 7, "dairy", null));
        // Same ingredient id, 7, and same unit, g. The quantities 100 and 50 merge into a single
        // row of 150.
        store.saveItem(new ShoppingItem(2, "Shortbread", 7, "butter", "50", 0, "g", 7, "dairy", null));

        ExpandableListView list = openByIngredient();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("150", ((ShoppingItem) adapter.getChild(0, 0)).getQuantity());

        // One tap ticks the ingredient in both recipes.
        adapter.getChildView(0, 0, true, null, list).performClick();
        settle(10);
        // The merged row's tap ticked both source rows, recipe 1 and recipe 2.
        assertEquals(1, store.compareItems(1, 7));
        assertEquals(1, store.compareItems(2, 7));

        // Clearing the group removes every row of it.
        adapter.getGroupView(0, true, null, list).findViewById(R.id.iv_clear_shopping_list).performClick();
        confirm();
        settle(10);
        // An empty store shows that the rows of both recipes went with the group.
        assertTrue(store.listItems().isEmpty());
    }

    @Test
    public void byIngredientKeepsAnIngredientWhoseMixedUnitsCannotBeAdded() throws Exception {
        // Same ingredient in two units, one quantity not a plain number: the sum cannot be made.
        store.saveItem(new ShoppingItem(1, "Apple pie", 7, "butter", "1/2", 0, "cup", 7, "dairy", null));
        // The units differ (cup and g) and "1/2" is not a plain number, yet only one row appears.
        store.saveItem(new ShoppingItem(2, "Shortbread", 7, "butter", "50", 0, "g", 7, "dairy", null));

        ExpandableListAdapter adapter = openByIngredient().getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        // The row is the first entry, which took in the second; it is not left out of the list.
        ShoppingItem row = (ShoppingItem) adapter.getChild(0, 0);
        assertEquals(7, row.getIngredientId());
        assertEquals(1, row.getRecipeId());
    }

    /** Opens the shopping list on its by-ingredient tab and returns that tab's list. */
    private ExpandableListView openByIngredient() throws InterruptedException {
        ShoppingListActivity shopping = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        // Waits before and after the tap, so the stored rows are loaded and the regrouped list is
        // built before it is returned.
        settle(10);
        shopping.findViewById(R.id.ll_by_recipe).performClick();
        settle(10);
        return shopping.findViewById(R.id.expandable_shopping_list);
    }
}
