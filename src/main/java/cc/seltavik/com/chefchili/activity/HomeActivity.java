package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.RecipeGridAdapter;
import app.ads.MainNavActivity;
import app.binding.HomeScreenBinding;
import app.category.HomeChannelsAdapter;
import app.language.ChannelPost;
import app.network.HomeHealthActivitiesFragment;
import app.viewmodel.CategoryViewModel;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.RewardedAdManager;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;

import database.DatabaseHelper;
import model.CookWithItem;
import model.CourseFilter;
import model.HomeSection;
import model.Recipe;

import uploads.ChannelListCallback;

/**
 * Home screen: the drawer, the banner, the sections (courses with recipes) of the content
 * database and the health panel. A tap on a section opens its recipe list.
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
    /**
     * The sections of the home grid (courses with recipes); null until loaded.
     */
    ArrayList<HomeSection> homeSections;

    public static void initSessionManager(Context context) {
        if (sessionManager == null) {
            sessionManager = new RewardedAdManager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.home_activity_new);
        binding.nv.setNavigationItemSelectedListener(this);
        setupToolbar(getString(R.string.app_name), true, binding.rl, binding.toolbar);
        setupAdBanner();
        binding.catTitleList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.recipe_list_grid_items_row)));
        binding.foodChannelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.viewAllYogaLl.setOnClickListener(v -> AppUtils.startFadeInAnimation(v, 300, new RefreshCallback(this)));
        binding.viewAllFoodChannelLl.setOnClickListener(v -> AppUtils.startFadeInAnimation(v, 300, new ResumeCallback(this)));
        getSupportFragmentManager().beginTransaction().replace(R.id.health_metrics_frag, new HomeHealthActivitiesFragment()).commit();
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
     * Reloads the sections (categories) from the content database.
     */
    public void loadHomeUiData() {
        new ViewModelProvider(this).get(CategoryViewModel.class).getCategories().observe(this, this::showCategories);
        ChefApi.getOtherChannels(ChefApi.getCurrentUserId(), new ChannelListCallback() {
            @Override
            public void onSuccess(ArrayList<ChannelPost> channels) {
                binding.foodChannelList.setAdapter(new HomeChannelsAdapter(HomeActivity.this, channels));
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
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

    private void showCategories(ArrayList<HomeSection> sections) {
        if (sections == null) {
            return;
        }
        homeSections = sections;
        ArrayList<CourseFilter> tiles = new ArrayList<>();
        for (HomeSection section : sections) {
            CourseFilter tile = new CourseFilter();
            tile.setName(section.getName());
            tile.setImageName(section.getImageName());
            tiles.add(tile);
        }
        binding.catTitleList.setAdapter(new RecipeGridAdapter(tiles, "course",
                (view, position) -> AppUtils.startPressAnimation(view, new ButtonEnableCallback(this, position))));
    }

    void onHomeSectionClicked(HomeSection section) {
        openRecipeListForCategory(section.getName(), "course");
    }

    /**
     * Whether the named item of a filter table (course, food_type ...) has any recipe.
     */
    boolean hasRecipesInCourse(String name, String category) {
        for (CourseFilter filter : DatabaseHelper.getInstance(this).getFiltersWithMinCount(category, 1)) {
            if (filter.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    void openRecipeListForCategory(String name, String category) {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> list = new ArrayList<>();
        list.add(name);
        map.put(category, list);
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder("bkFromCourseList")
                .withCategoryMap(map).build());
        intent.putExtra("title", name);
        startActivity(intent);
    }

    /**
     * A recipe of a home recipe row opens in the detail screen (with its row to swipe through);
     * the row's view-all card opens the list under the row's title.
     */
    void onRecipeItemClicked(ArrayList items, int sectionIndex, String title, int position, boolean fromFavorites, boolean viewAll) {
        if (viewAll) {
            Intent intent = new Intent(this, RecipeListActivity.class);
            intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder(title).build());
            intent.putExtra("title", title);
            intent.putExtra("fromFavorites", fromFavorites);
            startActivity(intent);
            return;
        }
        ArrayList<Integer> recipeIds = new ArrayList<>();
        for (Object recipe : items) {
            recipeIds.add(((Recipe) recipe).getId());
        }
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        intent.putExtra("recipe_count", recipeIds.size());
        intent.putExtra("selectedRecipePos", position);
        intent.putIntegerArrayListExtra("recipe_id_list", recipeIds);
        intent.putExtra("fromFavorites", fromFavorites);
        startActivity(intent);
    }

    void onHomeMenuItemClicked(CookWithItem item) {
        Intent intent = new Intent(this, CookWithActivity.class);
        intent.putExtra("title", item.getName());
        startActivity(intent);
    }

    void openYoga() {
        startActivity(new Intent(this, YogaActivity.class));
    }

    void openChannel() {
        Intent intent = new Intent(this, Channel.class);
        intent.putExtra("title", getString(R.string.text_your_channel));
        startActivity(intent);
    }
}
