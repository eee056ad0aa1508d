/*
 * Reads the RecipeFrom and title from the intent and shows a grid backed by the recipes list. The
 * list is filled from RecipeListViewModel.searchRecipes, whose LiveData results refill it in
 * showRecipes. A tap passes every shown id and the tapped position to RecipeDetailActivity for a
 * result, and coming back from it queries again. The filter menu item forwards this intent's
 * extras to RecipeListFilterActivity.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.RecipeListAdapter;
import app.ads.MainNavActivity;
import app.viewmodel.RecipeListViewModel;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.desserts.R;

import model.Recipe;

/**
 * Lists the recipes the caller's RecipeFrom selects (a course, cuisine, tag, filter, the recipe
 * bank or a list of ids) under the caller's title. A tap opens the detail screen over the whole
 * list, so it can page through it.
 */
public class RecipeListActivity extends MainNavActivity {
    /**
     * The adapter shows this list; showRecipes clears and refills it in place rather than
     * replacing it.
     */
    private final ArrayList<Recipe> recipes = new ArrayList<>();
    private RecipeFrom recipeFrom;
    private RecipeListViewModel recipeListViewModel;
    private RecipeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_list);
        Bundle extras = getIntent().getExtras();
        // The caller must supply recipe_from_parcelable; recipeFrom.getName() is called on it just
        // below.
        recipeFrom = extras.getParcelable("recipe_from_parcelable");
        setupToolbarTitle(extras.getString("title", ""));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_recipe_list_grid_items_row)));
        adapter = new RecipeListAdapter(this, recipes, true, false, false, recipeFrom.getName(), this::openRecipe);
        recyclerView.setAdapter(adapter);
        recipeListViewModel = new ViewModelProvider(this).get(RecipeListViewModel.class);
        getListLiveDataAndObserve();
        AnalyticsTracker.getInstance(this).logScreen("Recipe List Page");
    }

    /**
     * Queries the list again, also after a sync changed the stored recipes (favourites among
     * them). Highest rank first.
     */
    public void getListLiveDataAndObserve() {
        recipeListViewModel.searchRecipes(recipeFrom, 1, 0, "", 0, 0).observe(this, this::showRecipes);
    }

    private void showRecipes(ArrayList<Recipe> result) {
        recipes.clear();
        // A null result empties the list and shows the no-recipes text.
        if (result != null) {
            recipes.addAll(result);
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.no_recipes_text).setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openRecipe(View view, int position, boolean viewAll) {
        // Ids are collected in display order, so the position still points at the tapped recipe in
        // the detail screen.
        ArrayList<Integer> recipeIds = new ArrayList<>();
        for (Recipe recipe : recipes) {
            recipeIds.add(recipe.getId());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("recipe_count", recipeIds.size());
        bundle.putInt("selectedRecipePos", position);
        bundle.putIntegerArrayList("recipe_id_list", recipeIds);
        // Both flags are copied from this screen's own intent, and are false when absent.
        bundle.putBoolean("fromFavorites", getIntent().getBooleanExtra("fromFavorites", false));
        bundle.putBoolean("bk_for_menu_feature", getIntent().getBooleanExtra("bk_for_menu_feature", false));
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        intent.putExtras(bundle);
        // Request code 2; onActivityResult queries again for any request and result code,
        // cancelled ones included.
        startActivityForResult(intent, 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent's menu items are added first, then this screen's filter item.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_recipe_list, menu);
        return true;
    }

    /**
     * The filter screen gets this list's extras: its source and title, and the choices of an
     * earlier filter when this list is a filtered one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(this, RecipeListFilterActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen may have changed favourites; the recipe bank list shows them fresh.
        getListLiveDataAndObserve();
    }
}
