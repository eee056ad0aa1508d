/*
 * Reads the items of the table named in the intent, shows them in a grid, and opens the recipe
 * list filtered by the item that was tapped. The same tableName is both the table read here and
 * the key of the filter map, so the list filters on the table the item came from. The read is
 * synchronous, so the progress bar is hidden as soon as the grid is set.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.RecipeGridAdapter;
import app.ads.MainNavActivity;
import app.binding.RecipeDrawerBinding;

import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;

import model.CourseFilter;

/**
 * The items of one filter table (tableName: course, food_type, taste_bud ...) that have recipes,
 * as a grid; a tap lists that item's recipes.
 */
public class CourseListActivity extends MainNavActivity {
    /**
     * Set in onCreate from the intent; openRecipeList reuses it as the filter key.
     */
    private String tableName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecipeDrawerBinding binding = DataBindingUtil.setContentView(this, R.layout.courses_list_layout);
        // This activity handles the drawer menu taps.
        binding.nv.setNavigationItemSelectedListener(this);
        tableName = getIntent().getStringExtra("tableName");
        setupToolbar(getIntent().getStringExtra("title"), true, binding.drawerLayout, binding.toolbar);
        ArrayList<CourseFilter> items = DatabaseHelper.getInstance(this).getCourseFilters(tableName, 1);
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_recipe_list_grid_items_row)));
        recyclerView.setAdapter(new RecipeGridAdapter(items, tableName, (view, position) -> openRecipeList(items.get(position))));
        binding.progressBar.setVisibility(View.GONE);
    }

    private void openRecipeList(CourseFilter item) {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> names = new ArrayList<>();
        names.add(item.getName());
        // For tableName "course" and an item named "Dessert", the map is {course=[Dessert]}.
        map.put(tableName, names);
        Intent intent = new Intent(this, RecipeListActivity.class);
        // Uses the same source tag as the appliance grid, so both open the list in the same way.
        intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder("bkFromCourseList").withCategoryMap(map).build());
        intent.putExtra("title", item.getName());
        startActivity(intent);
    }
}
