/*
 * Builds the home screen in onCreate in a fixed order: the binding, a layout manager for every
 * row, the health fragment, and then loadHomeUiData. That method fills each row from view-model
 * LiveData, the content database and the channel API. The two static flags are set by other
 * screens; onResume clears a flag before reloading, so one change causes exactly one reload. Row
 * taps first run a press or fade animation that is given a callback object. The package-private
 * open and on...Clicked methods then build the intents for the list, detail, tips, cook-with, yoga
 * and channel screens. homeSections keeps the last non-null sections that the category LiveData
 * delivered.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CookWithTileAdapter;
import app.adapters.DietFilterAdapter;
import app.adapters.RecipeGridAdapter;
import app.adapters.RecipeListAdapter;
import app.adapters.YogaTileAdapter;
import app.ads.MainNavActivity;
import app.binding.HomeScreenBinding;
import app.category.HomeChannelsAdapter;
import app.language.ChannelPost;
import app.network.HomeHealthActivitiesFragment;
import app.viewmodel.CategoryViewModel;
import app.viewmodel.HomeViewModel;
import app.viewmodel.RecipeListViewModel;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.RewardedAdManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;

import database.DatabaseHelper;
import model.CookWithItem;
import model.CourseFilter;
import model.Festival;
import model.HomeSection;
import model.Recipe;
import model.YogaTile;

import uploads.ChannelListCallback;

/**
 * Home screen: the drawer, the banner, the user header, the sections (courses with recipes) of the
 * content database, the health panel, the yoga, channel, tips and cook-with, festival, diet and
 * recipe (trending, popular, recommended) rows. A tap on a section opens its recipe list.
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

    /**
     * Set in onCreate by DataBindingUtil; every loader writes through it, so no loader may run
     * before setContentView.
     */
    HomeScreenBinding binding;
    /**
     * The sections of the home grid (courses with recipes); null until loaded.
     */
    ArrayList<HomeSection> homeSections;

    /**
     * Creates the manager only on the first call; later calls keep the existing instance, so every
     * screen shares one.
     */
    public static void initSessionManager(Context context) {
        if (sessionManager == null) {
            sessionManager = new RewardedAdManager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and returns the generated binding; every view below is
        // reached through it.
        binding = DataBindingUtil.setContentView(this, R.layout.home_activity_new);
        binding.nv.setNavigationItemSelectedListener(this);
        setupToolbar(getString(R.string.app_name), true, binding.rl, binding.toolbar);
        setupAdBanner();
        // The column count of the section grid comes from a resource integer, so resource
        // qualifiers can change it per screen size.
        binding.catTitleList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.recipe_list_grid_items_row)));
        // Channels scroll sideways in one horizontal row.
        binding.foodChannelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.viewAllYogaLl.setOnClickListener(v -> AppUtils.startFadeInAnimation(v, 300, new RefreshCallback(this)));
        binding.viewAllFoodChannelLl.setOnClickListener(v -> AppUtils.startFadeInAnimation(v, 300, new ResumeCallback(this)));
        // The view-all recipes link goes through the same handler as the drawer item, so both open
        // the same screen.
        binding.viewAllRecipeLayout.setOnClickListener(v -> onNavigationItemSelected(binding.nv.getMenu().findItem(R.id.nav_all_recipes)));
        binding.userSignIn.setOnClickListener(v -> startFirebaseLogin(false, false, false, new LoginCallback(this)));
        // Each of the seven horizontal rows gets its own LinearLayoutManager, because a layout
        // manager can be attached to only one RecyclerView.
        for (RecyclerView row : new RecyclerView[]{binding.healthWellnessList, binding.tipsCookWithList, binding.festivalList,
                binding.trendingRecipeList, binding.healthyDietPrefList, binding.popularRecipesList, binding.recommendedRecipeList}) {
            row.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        // replace is used rather than add, so a recreated activity does not stack a second health
        // fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.health_metrics_frag, new HomeHealthActivitiesFragment()).commit();
        loadHomeUiData();
        initHomeData();
        // The demographic prompt is asked for only after the rows and data loads are set up.
        showDemographicPrompt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before its reload, so a later resume with no new change does not
        // reload again.
        if (reloadDietOnResume) {
            reloadDietOnResume = false;
            refreshDietSection();
        }
        if (refreshFitnessOnResume) {
            refreshFitnessOnResume = false;
            // reloadHomeUi reruns the whole of loadHomeUiData, so every row is queried again, not
            // only the fitness data.
            reloadHomeUi();
        }
    }

    /**
     * Reloads the sections (categories) from the content database, the header and the rows.
     */
    public void loadHomeUiData() {
        // ViewModelProvider returns the same view model for this activity on every reload; its
        // categories arrive in showCategories, which ignores a null list.
        new ViewModelProvider(this).get(CategoryViewModel.class).getCategories().observe(this, this::showCategories);
        // Channels of other users are fetched for the current user id. On failure nothing changes,
        // so the row keeps its previous adapter, or has none on the first load.
        ChefApi.getOtherChannels(ChefApi.getCurrentUserId(), new ChannelListCallback() {
            @Override
            public void onSuccess(ArrayList<ChannelPost> channels) {
                binding.foodChannelList.setAdapter(new HomeChannelsAdapter(HomeActivity.this, channels));
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        showUserHeader();
        RecipeListViewModel recipes = new ViewModelProvider(this).get(RecipeListViewModel.class);
        // The int given with each row (0 trending, 1 popular, 2 recommended) travels with the
        // row's listener as its section index, together with the row's title string.
        recipes.getTrendingRecipes().observe(this, list -> showRecipeRow(binding.trendingRecipeList, list, 0, R.string.home_trending_recipes));
        recipes.getPopularRecipes().observe(this, list -> showRecipeRow(binding.popularRecipesList, list, 1, R.string.home_popular_recipes));
        recipes.getRankedRecipes().observe(this, list -> showRecipeRow(binding.recommendedRecipeList, list, 2, R.string.home_recommended_recipes));
        new ViewModelProvider(this).get(HomeViewModel.class).getFestivalRecipes("festival").observe(this, this::showFestivals);
        // Only diet types with at least one recipe are listed (minimum count 1). The click lambda
        // indexes this same list, so a position maps to the diet name shown at that position.
        ArrayList<CourseFilter> diets = DatabaseHelper.getInstance(this).getFiltersWithMinCount("type_of_diet", 1);
        binding.healthyDietPrefList.setAdapter(new DietFilterAdapter(this, diets,
                (view, position, selected) -> openRecipeListForCategory(diets.get(position).getName(), "type_of_diet")));
        ArrayList<YogaTile> yoga = DatabaseHelper.getInstance(this).getYogaTiles();
        binding.healthWellnessList.setAdapter(new YogaTileAdapter(this, yoga, R.drawable.home_filter_item_round_rect_unselected, false,
                (view, position) -> AppUtils.startPressAnimation(view, new RefreshCallback(this))));
        // The tips and cook-with tiles are built from string resources, not from the database;
        // onHomeMenuItemClicked tells them apart by their names.
        ArrayList<CookWithItem> menu = new ArrayList<>();
        menu.add(menuItem(R.string.sub_title_tips, R.string.home_tips_detail));
        menu.add(menuItem(R.string.sub_title_cook_with, R.string.home_cook_with_detail));
        binding.tipsCookWithList.setAdapter(new CookWithTileAdapter(this, menu,
                (view, position) -> AppUtils.startPressAnimation(view, new SelectionCallback(this, menu, position))));
    }

    /**
     * Both tiles share the same icon and background and differ only in name and help text.
     */
    private CookWithItem menuItem(int name, int detail) {
        CookWithItem item = new CookWithItem();
        item.setName(getString(name));
        item.setHelpText(getString(detail));
        item.setIconRes(R.drawable.icn_nav_all_recipes);
        item.setColorRes(R.drawable.home_filter_item_round_rect_unselected);
        return item;
    }

    /**
     * A guest (or a user not signed in) is offered the sign-in; a signed-in user sees the name.
     */
    private void showUserHeader() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // An anonymous Firebase session counts as a guest, the same as no user, so it is also
        // offered the sign-in.
        boolean guest = user == null || user.isAnonymous();
        binding.userName.setText(ChefApi.getDisplayUserName(this));
        // The sign-in message is set every time but is visible only to guests, through the
        // visibility line below.
        binding.userDetail.setText(R.string.sign_in_msg);
        binding.userDetail.setVisibility(guest ? View.VISIBLE : View.GONE);
        binding.userSignIn.setVisibility(guest ? View.VISIBLE : View.GONE);
    }

    /**
     * Every load replaces the row's adapter, so a reload shows the fresh list and its favourite
     * marks.
     */
    private void showRecipeRow(RecyclerView row, ArrayList<Recipe> recipes, int sectionIndex, int title) {
        row.setAdapter(new RecipeListAdapter(this, recipes, true, false, true, "recipe",
                new ItemToggleListener(this, row, recipes, sectionIndex, getString(title), false)));
    }

    /**
     * Festivals reuse the section grid adapter, mapped to name-and-image tiles. The click listener
     * gets the original Festival list, not the tiles.
     */
    private void showFestivals(ArrayList<Festival> festivals) {
        ArrayList<CourseFilter> tiles = new ArrayList<>();
        for (Festival festival : festivals) {
            CourseFilter tile = new CourseFilter();
            tile.setName(festival.getName());
            tile.setImageName(festival.getImage());
            tiles.add(tile);
        }
        binding.festivalList.setAdapter(new RecipeGridAdapter(tiles, "festival",
                new ItemClickListener(this, binding.festivalList, festivals, "festival", this)));
    }

    /**
     * Asks for age, country and gender while the prompt has been shown fewer than three times;
     * a saved answer sets the count to 100 (DemographicCountSaver), so it is not asked again.
     */
    private void showDemographicPrompt() {
        SharedPreferences prefs = getSharedPrefs(this);
        int count = prefs.getInt("sp_demographic_show_count", 0);
        // Worked example: stored counts of 0, 1 and 2 show the prompt and store 1, 2 and 3; at 3
        // the method returns without showing anything.
        if (count >= 3) {
            return;
        }
        // The count rises before the dialog shows, so a skip, a back press or a dismissal still
        // uses one of the three showings.
        prefs.edit().putInt("sp_demographic_show_count", count + 1).apply();
        // Inflated with a null parent, because the dialog that will hold the view does not exist
        // yet.
        View form = getLayoutInflater().inflate(R.layout.dialog_demographic, null);
        // The three fields are read only when submit is pressed, as raw text; an empty field is
        // sent as an empty string.
        new AlertDialog.Builder(this).setTitle(R.string.about_you_title).setView(form)
                .setPositiveButton(R.string.about_you_submit, (dialog, which) -> ChefApi.saveUserDemographics(
                        ((EditText) form.findViewById(R.id.demographic_age)).getText().toString(),
                        ((EditText) form.findViewById(R.id.demographic_country)).getText().toString(),
                        ((EditText) form.findViewById(R.id.demographic_gender)).getText().toString(),
                        new DemographicCountSaver(this)))
                .setNegativeButton(R.string.skip_button_text, null).show();
    }

    /**
     * Performs a full reload of every row; refreshDietSection and applyFavorites do the same.
     */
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
     * A favourite changed in a recipe row: the rows reload with their marks.
     */
    public void applyFavorites() {
        loadHomeUiData();
    }

    private void showCategories(ArrayList<HomeSection> sections) {
        // A null delivery leaves both the grid and homeSections as they were.
        if (sections == null) {
            return;
        }
        // Tile positions follow this list's order, so position n in the grid is
        // homeSections.get(n).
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
        // The section's name is used as the filter value of the "course" table.
        openRecipeListForCategory(section.getName(), "course");
    }

    /**
     * Whether the named item of a filter table (course, food_type ...) has any recipe.
     */
    boolean hasRecipesInCourse(String name, String category) {
        // Only items with at least one recipe are scanned, so a name that is absent or has no
        // recipes returns false. Names are compared exactly and case-sensitively.
        for (CourseFilter filter : DatabaseHelper.getInstance(this).getFiltersWithMinCount(category, 1)) {
            if (filter.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    void openRecipeListForCategory(String name, String category) {
        // Builds a one-entry filter map, for example "course" mapped to a one-item list that holds
        // the section name. The same name also becomes the list screen's title.
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        ArrayList<String> list = new ArrayList<>();
        list.add(name);
        map.put(category, list);
        Intent intent = new Intent(this, RecipeListActivity.class);
        // The source name "bkFromCourseList" is used for every category passed in, diet types
        // included.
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
        // The view-all path uses the row title both as the RecipeFrom name and as the screen
        // title.
        if (viewAll) {
            Intent intent = new Intent(this, RecipeListActivity.class);
            intent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder(title).build());
            intent.putExtra("title", title);
            intent.putExtra("fromFavorites", fromFavorites);
            startActivity(intent);
            return;
        }
        ArrayList<Integer> recipeIds = new ArrayList<>();
        // items is a raw list; every element must be a Recipe, or the cast throws
        // ClassCastException.
        for (Object recipe : items) {
            recipeIds.add(((Recipe) recipe).getId());
        }
        // The detail screen receives the ids of the whole row and the tapped position, so it can
        // page through the row; recipe_count always equals the size of the id list.
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        intent.putExtra("recipe_count", recipeIds.size());
        intent.putExtra("selectedRecipePos", position);
        intent.putIntegerArrayListExtra("recipe_id_list", recipeIds);
        intent.putExtra("fromFavorites", fromFavorites);
        startActivity(intent);
    }

    void onHomeMenuItemClicked(CookWithItem item) {
        // Tips is recognised by its localised title, which must match the name menuItem gave the
        // tile; any other tile opens CookWithActivity with its name as the title.
        if (item.getName().equals(getString(R.string.sub_title_tips))) {
            startActivity(new Intent(this, TipsActivity.class));
            return;
        }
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
