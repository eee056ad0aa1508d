/*
 * Reads the appliance filter items and copies each name and image into an Appliance for the grid
 * adapter. A tap opens the recipe list filtered by that appliance's name. The column count comes
 * from the same integer resource that the recipe grids use.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.ApplianceAdapter;
import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;

import model.Appliance;
import model.CourseFilter;

/**
 * The appliances that recipes use, as a grid; a tap lists the recipes made with that appliance.
 */
public class AppliancesList extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applances_list);
        setupToolbarTitle(getIntent().getStringExtra("title"));
        ArrayList<Appliance> appliances = new ArrayList<>();
        // Only the name and the image name are carried over to the Appliance.
        for (CourseFilter item : DatabaseHelper.getInstance(this).getFilterItems("appliance", 1)) {
            Appliance appliance = new Appliance();
            appliance.setName(item.getName());
            appliance.setImage(item.getImageName());
            appliances.add(appliance);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_recipe_list_grid_items_row)));
        // The listener looks up the name by position in the same list the adapter shows.
        recyclerView.setAdapter(new ApplianceAdapter(appliances, this, (view, position) -> openRecipeList(appliances.get(position).getName())));
    }

    private void openRecipeList(String name) {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> names = new ArrayList<>();
        names.add(name);
        // A single-entry filter map, {appliance=[name]}; the same name is also the list's title.
        map.put("appliance", names);
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder("bkFromCourseList").withCategoryMap(map).build());
        intent.putExtra("title", name);
        startActivity(intent);
    }
}
