package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters.RecipeGridAdapter;
import app.ads.MainNavActivity;
import app.binding.HomeScreenBinding;
import app.viewmodel.HomeViewModel;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.RewardedAdManager;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.CourseFilter;

/**
 * Home screen: the drawer, the banner and the recipe categories (courses) of the content
 * database. A tap on a category opens its recipe list.
 */
public class HomeActivity extends MainNavActivity {
    /**
     * Shared by the screens that offer a rewarded video; set up before their dialogs show.
     */
    public static RewardedAdManager sessionManager;
    /**
     * Set by the fitness screens (BMI, calories, daily activities) when their data changed.
     */
    public static boolean refreshFitnessOnResume = false;
    /**
     * Set when the diet filters changed on another screen; the diet section reloads on resume.
     */
    public static boolean reloadDietOnResume = false;

    HomeScreenBinding binding;
    private HomeViewModel homeViewModel;

    public static void initSessionManager(Context context) {
        if (sessionManager == null) {
            sessionManager = new RewardedAdManager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.home_activity_new);
        setupToolbar(getString(R.string.app_name), true, binding.rl, binding.toolbar);
        setupAdBanner();
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        binding.catTitleList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.recipe_list_grid_items_row)));
        loadHomeUiData();
        initHomeData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadDietOnResume) {
            reloadDietOnResume = false;
            refreshDietSection();
        }
        if (refreshFitnessOnResume) {
            refreshFitnessOnResume = false;
            reloadHomeUi();
        }
    }

    /**
     * Reloads the categories from the content database.
     */
    public void loadHomeUiData() {
        homeViewModel.getCourseList().observe(this, this::showCategories);
    }

    public void reloadHomeUi() {
        loadHomeUiData();
    }

    /**
     * The diet preferences decide which recipes the categories count, so the categories reload.
     */
    public void refreshDietSection() {
        loadHomeUiData();
    }

    /**
     * Favourites are not shown on the home screen; the categories are reloaded.
     */
    public void applyFavorites() {
        loadHomeUiData();
    }

    private void showCategories(ArrayList<CourseFilter> courses) {
        if (courses == null) {
            return;
        }
        binding.catTitleList.setAdapter(new RecipeGridAdapter(courses, "course",
                (view, position) -> openCategory(courses.get(position))));
    }

    private void openCategory(CourseFilter course) {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> list = new ArrayList<>();
        list.add(course.getName());
        map.put("course", list);
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder("bkFromCourseList")
                .withCategoryMap(map).build());
        intent.putExtra("title", course.getName());
        startActivity(intent);
    }
}
