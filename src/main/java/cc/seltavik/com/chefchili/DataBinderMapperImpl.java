/*
 * Turns a layout resource id plus an inflated root view into the matching ViewDataBinding for the
 * Android data binding library. A static SparseIntArray maps each known R.layout id to a local id
 * from 1 to 70. getDataBinder reads that local id, requires a non-null tag on the root view, and
 * sends the call to one of two switch-based builders in blocks of 50 ids. Each builder case
 * compares the tag with one exact string and either constructs a binding class or throws
 * IllegalArgumentException. The table and both switches must stay in step: the table is filled
 * once in the static initializer and after that is only read.
 */
package cc.seltavik.com.chefchili;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.ActivityAddChannelPostBinding2;
import app.binding.ActivityApplancesListBinding;
import app.binding.ActivityArticleListBinding;
import app.binding.ActivityArticleRecipesListBinding;
import app.binding.BenefitsBindingImpl;
import app.binding.ActivityBmiCalculatorBinding;
import app.binding.ActivityChannelBinding;
import app.binding.ActivityChannelDescriptionBinding;
import app.binding.ActivityCreateChannelBinding;
import app.binding.ActivityEditChannelPostBinding;
import app.binding.ActivityEditChannelProfileBinding;
import app.binding.IngredientFilterBinding;
import app.binding.ActivityFullscreenViewBinding;
import app.binding.ActivityHomeFilterAllergyCuisineBinding;
import app.binding.ActivityHomeFilterCourseDietBinding;
import app.binding.ActivityHomeLoginBinding;
import app.binding.ActivityLanguageLoaderBinding;
import app.binding.ChannelProfileBindingImpl;
import app.binding.ActivityPostsCommentsBinding;
import app.binding.DietPreferenceBindingImpl;
import app.binding.ActivityPremiumBinding2;
import app.binding.ActivityRecipeDetailBinding;
import app.binding.ActivityRecipePhotoVideoBinding;
import app.binding.ActivityRecipeReviewsBinding;
import app.binding.ActivitySeeDescriptionBinding;
import app.binding.ShoppingListBinding;
import app.binding.ActivitySplashBinding;
import app.binding.ActivityTempDistanceTrackingBinding;
import app.binding.ActivityUserReviewsBinding;
import app.binding.CaloriesActivityBinding;
import app.binding.ContributeRecipeBindingImpl;
import app.binding.CookWithLayoutBinding;
import app.binding.RecipeDrawerBindingImpl;
import app.binding.DailyActivitiesBinding;
import app.binding.DailyPerformActivityBinding;
import app.binding.DailyPerformResultBinding;
import app.binding.DailyRecentActivitiesBinding;
import app.binding.DialogAppExitBinding;
import app.binding.DialogSelectLanguageBinding;
import app.binding.DialogUnitConversionBinding;
import app.binding.ChannelEditBinding;
import app.binding.DialogFirebaseLinkAccountBinding;
import app.binding.DialogGoogleFitPermissionBinding;
import app.binding.DialogVideoPlayerBinding;
import app.binding.FragmentShoppingIngredientBinding;
import app.binding.HeightWeightBindingImpl;
import app.binding.HomeActivityGoogleFitBinding;
import app.binding.HomeScreenBindingImpl;
import app.binding.HtmlOpenerLayoutBinding;
import app.binding.ItemDailyActivityBinding;
import app.binding.LumenPromoBinding;
import app.binding.MenuPlanListLayoutBinding;
import app.binding.AddMealPlanBinding;
import app.binding.RecipeDetailBinding;
import app.binding.OneItemCoursesBinding;
import app.binding.OneItemIngredientRecipeDetailBinding;
import app.binding.OneItemRecipeDetailsTagBinding;
import app.binding.RecipeListBinding;
import app.binding.AlertDialogBindingImpl;
import app.binding.SearchLayoutBinding;
import app.binding.SettingsLayoutBinding;
import app.binding.SimpleSearchBinding;
import app.binding.StepsActivityBinding;
import app.binding.TipsLayoutBinding;
import app.binding.TurboSearchBinding;
import app.binding.YogaTypeListBinding;
import app.binding.VideoPlayerBinding;
import app.binding.YogaListActivityBinding;
import app.binding.YoutubePlayerBinding;
import app.binding.YoutubePlayerCustomBinding;

/**
 * Has no instance fields, so every lookup goes through the static table below. All instances
 * therefore behave the same and share that table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout resource ids, which are large and sparse, to dense local ids 1 to 70 so the
   * builders can switch on small numbers. The initial capacity of 70 equals the number of entries
   * put below; the array grows if more are added.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(70);

  static {
    // Every value here must equal the number of the case that tests the same layout's tag in one
    // of the builders. For example, if activity_splash were put as 26 instead of 25, its view
    // would reach case 26, fail the activity_temp_distance_tracking tag test and throw
    // IllegalArgumentException.
    layoutIdLookup.put(R.layout.activity_add_channel_post, 1);
    // No value may be 0. get returns 0 for a layout id that was never put, and getDataBinder reads
    // 0 as a layout it does not handle and returns null.
    layoutIdLookup.put(R.layout.activity_applances_list, 2);
    layoutIdLookup.put(R.layout.activity_benefits, 3);
    layoutIdLookup.put(R.layout.activity_bmi_calculator, 4);
    layoutIdLookup.put(R.layout.activity_channel, 5);
    layoutIdLookup.put(R.layout.activity_channel_description, 6);
    layoutIdLookup.put(R.layout.activity_create_channel, 7);
    layoutIdLookup.put(R.layout.activity_edit_channel_post, 8);
    layoutIdLookup.put(R.layout.activity_edit_channel_profile, 9);
    // Putting the same layout id twice keeps only the later value, because SparseIntArray.put
    // replaces an existing key. Giving two layouts one local id would send one of them to a case
    // whose tag test it then fails.
    layoutIdLookup.put(R.layout.activity_filter_layout, 10);
    layoutIdLookup.put(R.layout.activity_fullscreen_view, 11);
    layoutIdLookup.put(R.layout.activity_home_filter_allergy_cuisine, 12);
    layoutIdLookup.put(R.layout.activity_home_filter_course_diet, 13);
    layoutIdLookup.put(R.layout.activity_home_login, 14);
    layoutIdLookup.put(R.layout.activity_language_loader, 15);
    layoutIdLookup.put(R.layout.activity_other_users_channel, 16);
    layoutIdLookup.put(R.layout.activity_posts_comments, 17);
    layoutIdLookup.put(R.layout.activity_preferences, 18);
    layoutIdLookup.put(R.layout.activity_premium, 19);
    layoutIdLookup.put(R.layout.activity_recipe_detail, 20);
    layoutIdLookup.put(R.layout.activity_recipe_photo_video, 21);
    layoutIdLookup.put(R.layout.activity_recipe_reviews, 22);
    layoutIdLookup.put(R.layout.activity_see_description, 23);
    layoutIdLookup.put(R.layout.activity_shopping, 24);
    layoutIdLookup.put(R.layout.activity_splash, 25);
    layoutIdLookup.put(R.layout.activity_temp_distance_tracking, 26);
    layoutIdLookup.put(R.layout.activity_user_reviews, 27);
    layoutIdLookup.put(R.layout.calories_activity, 28);
    layoutIdLookup.put(R.layout.contribute_recipe, 29);
    layoutIdLookup.put(R.layout.cook_with_layout, 30);
    layoutIdLookup.put(R.layout.courses_list_layout, 31);
    layoutIdLookup.put(R.layout.daily_activities, 32);
    layoutIdLookup.put(R.layout.daily_perform_activity, 33);
    layoutIdLookup.put(R.layout.daily_perform_result, 34);
    layoutIdLookup.put(R.layout.daily_recent_activities, 35);
    layoutIdLookup.put(R.layout.dialog_app_exit, 36);
    layoutIdLookup.put(R.layout.dialog_channel_description, 37);
    layoutIdLookup.put(R.layout.dialog_firebase_link_account, 38);
    layoutIdLookup.put(R.layout.dialog_google_fit_permission, 39);
    layoutIdLookup.put(R.layout.dialog_video_player, 40);
    layoutIdLookup.put(R.layout.fragment_shopping_ingredient, 41);
    layoutIdLookup.put(R.layout.home_about_you_activity, 42);
    layoutIdLookup.put(R.layout.home_activity_google_fit, 43);
    layoutIdLookup.put(R.layout.home_activity_new, 44);
    layoutIdLookup.put(R.layout.html_opener_layout, 45);
    layoutIdLookup.put(R.layout.item_daily_activity, 46);
    layoutIdLookup.put(R.layout.lumen_promo, 47);
    layoutIdLookup.put(R.layout.menu_plan_list_layout, 48);
    layoutIdLookup.put(R.layout.menu_planner_layout, 49);
    layoutIdLookup.put(R.layout.nutrition_footer_layout, 50);
    // From 51 on, ids go to buildBindingSecondGroup, since (51 - 1) / 50 is 1. The value 50 above
    // gives (50 - 1) / 50 = 0 and stays in the first group.
    layoutIdLookup.put(R.layout.one_item_courses, 51);
    layoutIdLookup.put(R.layout.one_item_ingredient_recipe_detail, 52);
    layoutIdLookup.put(R.layout.one_item_recipe_details_tag, 53);
    layoutIdLookup.put(R.layout.recipe_list, 54);
    layoutIdLookup.put(R.layout.restart_download_dialog, 55);
    layoutIdLookup.put(R.layout.search_layout, 56);
    layoutIdLookup.put(R.layout.settings_layout, 57);
    layoutIdLookup.put(R.layout.simple_search, 58);
    layoutIdLookup.put(R.layout.steps_activity, 59);
    layoutIdLookup.put(R.layout.tips_layout, 60);
    layoutIdLookup.put(R.layout.turbo_search, 61);
    layoutIdLookup.put(R.layout.yoga_activity, 62);
    layoutIdLookup.put(R.layout.yoga_detail, 63);
    layoutIdLookup.put(R.layout.yoga_list_activity, 64);
    layoutIdLookup.put(R.layout.youtube_player, 65);
    layoutIdLookup.put(R.layout.youtube_player_custom, 66);
    // Ids 1 to 66 run in alphabetical order of layout name, and these last four do not. Only the
    // number decides which builder and case handles a layout, not where its name sorts.
    layoutIdLookup.put(R.layout.activity_article_list, 67);
    layoutIdLookup.put(R.layout.activity_article_recipes_list, 68);
    layoutIdLookup.put(R.layout.dialog_select_language, 69);
    // Entry 70 is the last; the capacity above and the last case in buildBindingSecondGroup end at
    // the same number.
    layoutIdLookup.put(R.layout.dialog_unit_conversion, 70);
  }

  /**
   * Builds a new one-element list on each call, naming the library's baseAdapters mapper as the
   * only dependency of this mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single add that follows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Unknown layout ids give null rather than an exception. A known layout whose root view has a
   * null tag, or a tag that fails its case's test, throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Because every value in the table is at least 1, a result of 0 here means the layout id was
    // never put.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read and null-checked once, before dispatch, so neither builder has to handle a
      // null tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // This is a plain RuntimeException rather than the IllegalArgumentException the builders
        // throw, so code that catches only IllegalArgumentException will not catch a missing tag.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in groups of 50
      int groupIndex = (localizedLayoutId - 1) / 50;
      // Local ids 1 to 50 give 0 here. For example, (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0.
      if(groupIndex == 0) {
        return buildBindingFirstGroup(bindingComponent, view, localizedLayoutId, tag);
      }
      // Local ids 51 to 100 give 1. For example, local id 70 gives (70 - 1) / 50 = 1, so
      // dialog_unit_conversion is built by the second group.
      if(groupIndex == 1) {
        return buildBindingSecondGroup(bindingComponent, view, localizedLayoutId, tag);
      }
    }
    // Reached when the layout id is unknown. A group index of 2 or more would also land here, but
    // the table's largest value, 70, cannot produce one.
    return null;
  }

  /**
   * This overload is for a layout whose root is given as several views. It checks only the first
   * view's tag and never constructs a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns before any lookup when the array is null or empty, which keeps the views[0] read
    // below in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload. A layout id not put there skips the tag
    // check entirely.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. Tags on the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here. A known layout with a tagged first view and an
    // unknown layout both give null.
    return null;
  }

  /**
   * Handles local ids 1 to 50. The only way to reach the null return at its end is an id outside
   * that range, and getDataBinder never passes one.
   */
  private final ViewDataBinding buildBindingFirstGroup(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
   // The switch keys on the dense local id, not on the R.layout value, so the case numbers follow
   // the table in the static initializer.
   switch(localizedLayoutId) {
        // Every case has this shape: one exact tag test, then either a new binding or a throw. No
        // case falls through into the next.
        case  1: {
          // equals is called on the string literal, so a tag that is not a String, or one that
          // differs in letter case or suffix, fails the test. A null tag never gets here because
          // getDataBinder rejects it first.
          if ("layout/activity_add_channel_post_0".equals(tag)) {
            return new ActivityAddChannelPostBinding2(bindingComponent, view);
          }
          // The message gives the expected layout name and the tag received. String concatenation
          // turns any tag object into text through its toString.
          throw new IllegalArgumentException("The tag for activity_add_channel_post is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_applances_list_0".equals(tag)) {
            return new ActivityApplancesListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_applances_list is invalid. Received: " + tag);
        }
        // Binding class names do not always follow the layout name. Here activity_benefits is
        // built as BenefitsBindingImpl, so search by the tag string to find which class serves a
        // layout.
        case  3: {
          if ("layout/activity_benefits_0".equals(tag)) {
            return new BenefitsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_benefits is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_bmi_calculator_0".equals(tag)) {
            return new ActivityBmiCalculatorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_bmi_calculator is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_channel_0".equals(tag)) {
            return new ActivityChannelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_channel is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_channel_description_0".equals(tag)) {
            return new ActivityChannelDescriptionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_channel_description is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_create_channel_0".equals(tag)) {
            return new ActivityCreateChannelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_channel is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_edit_channel_post_0".equals(tag)) {
            return new ActivityEditChannelPostBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_channel_post is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_edit_channel_profile_0".equals(tag)) {
            return new ActivityEditChannelProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_channel_profile is invalid. Received: " + tag);
        }
        // The activity_filter_layout tag builds IngredientFilterBinding. This pairing is fixed
        // only here, not by any naming rule.
        case  10: {
          if ("layout/activity_filter_layout_0".equals(tag)) {
            return new IngredientFilterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_filter_layout is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_fullscreen_view_0".equals(tag)) {
            return new ActivityFullscreenViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fullscreen_view is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_home_filter_allergy_cuisine_0".equals(tag)) {
            return new ActivityHomeFilterAllergyCuisineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_filter_allergy_cuisine is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_home_filter_course_diet_0".equals(tag)) {
            return new ActivityHomeFilterCourseDietBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_filter_course_diet is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_home_login_0".equals(tag)) {
            return new ActivityHomeLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_login is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_language_loader_0".equals(tag)) {
            return new ActivityLanguageLoaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_loader is invalid. Received: " + tag);
        }
        // activity_other_users_channel is served by ChannelProfileBindingImpl.
        // activity_edit_channel_profile has its own case, 9, and its own binding class.
        case  16: {
          if ("layout/activity_other_users_channel_0".equals(tag)) {
            return new ChannelProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_other_users_channel is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_posts_comments_0".equals(tag)) {
            return new ActivityPostsCommentsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_posts_comments is invalid. Received: " + tag);
        }
        // activity_preferences is built as DietPreferenceBindingImpl. The tag text, not the class
        // name, is what this case checks.
        case  18: {
          if ("layout/activity_preferences_0".equals(tag)) {
            return new DietPreferenceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_preferences is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/activity_premium_0".equals(tag)) {
            return new ActivityPremiumBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_premium is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/activity_recipe_detail_0".equals(tag)) {
            return new ActivityRecipeDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipe_detail is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/activity_recipe_photo_video_0".equals(tag)) {
            return new ActivityRecipePhotoVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipe_photo_video is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/activity_recipe_reviews_0".equals(tag)) {
            return new ActivityRecipeReviewsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipe_reviews is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/activity_see_description_0".equals(tag)) {
            return new ActivitySeeDescriptionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_see_description is invalid. Received: " + tag);
        }
        // activity_shopping builds ShoppingListBinding. fragment_shopping_ingredient is a separate
        // layout with its own case, 41.
        case  24: {
          if ("layout/activity_shopping_0".equals(tag)) {
            return new ShoppingListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_shopping is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/activity_temp_distance_tracking_0".equals(tag)) {
            return new ActivityTempDistanceTrackingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_temp_distance_tracking is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/activity_user_reviews_0".equals(tag)) {
            return new ActivityUserReviewsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_reviews is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/calories_activity_0".equals(tag)) {
            return new CaloriesActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for calories_activity is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/contribute_recipe_0".equals(tag)) {
            return new ContributeRecipeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for contribute_recipe is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/cook_with_layout_0".equals(tag)) {
            return new CookWithLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cook_with_layout is invalid. Received: " + tag);
        }
        // courses_list_layout is bound by RecipeDrawerBindingImpl. one_item_courses, which has a
        // similar name, is handled in case 51 with a different class.
        case  31: {
          if ("layout/courses_list_layout_0".equals(tag)) {
            return new RecipeDrawerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for courses_list_layout is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/daily_activities_0".equals(tag)) {
            return new DailyActivitiesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for daily_activities is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/daily_perform_activity_0".equals(tag)) {
            return new DailyPerformActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for daily_perform_activity is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/daily_perform_result_0".equals(tag)) {
            return new DailyPerformResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for daily_perform_result is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/daily_recent_activities_0".equals(tag)) {
            return new DailyRecentActivitiesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for daily_recent_activities is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/dialog_app_exit_0".equals(tag)) {
            return new DialogAppExitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_app_exit is invalid. Received: " + tag);
        }
        // dialog_channel_description yields ChannelEditBinding, while activity_channel_description
        // in case 6 yields ActivityChannelDescriptionBinding. The two tags differ only in their
        // prefix, and each must match exactly.
        case  37: {
          if ("layout/dialog_channel_description_0".equals(tag)) {
            return new ChannelEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_channel_description is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/dialog_firebase_link_account_0".equals(tag)) {
            return new DialogFirebaseLinkAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_firebase_link_account is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/dialog_google_fit_permission_0".equals(tag)) {
            return new DialogGoogleFitPermissionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_google_fit_permission is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/dialog_video_player_0".equals(tag)) {
            return new DialogVideoPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_video_player is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/fragment_shopping_ingredient_0".equals(tag)) {
            return new FragmentShoppingIngredientBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shopping_ingredient is invalid. Received: " + tag);
        }
        // home_about_you_activity is built as HeightWeightBindingImpl, another case where the
        // class and layout names differ.
        case  42: {
          if ("layout/home_about_you_activity_0".equals(tag)) {
            return new HeightWeightBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_about_you_activity is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/home_activity_google_fit_0".equals(tag)) {
            return new HomeActivityGoogleFitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_google_fit is invalid. Received: " + tag);
        }
        // home_activity_new builds HomeScreenBindingImpl. home_activity_google_fit in case 43 uses
        // a different class.
        case  44: {
          if ("layout/home_activity_new_0".equals(tag)) {
            return new HomeScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_activity_new is invalid. Received: " + tag);
        }
        case  45: {
          if ("layout/html_opener_layout_0".equals(tag)) {
            return new HtmlOpenerLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for html_opener_layout is invalid. Received: " + tag);
        }
        case  46: {
          if ("layout/item_daily_activity_0".equals(tag)) {
            return new ItemDailyActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_daily_activity is invalid. Received: " + tag);
        }
        case  47: {
          if ("layout/lumen_promo_0".equals(tag)) {
            return new LumenPromoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lumen_promo is invalid. Received: " + tag);
        }
        case  48: {
          if ("layout/menu_plan_list_layout_0".equals(tag)) {
            return new MenuPlanListLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for menu_plan_list_layout is invalid. Received: " + tag);
        }
        // menu_planner_layout builds AddMealPlanBinding, while menu_plan_list_layout in case 48
        // builds MenuPlanListLayoutBinding.
        case  49: {
          if ("layout/menu_planner_layout_0".equals(tag)) {
            return new AddMealPlanBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for menu_planner_layout is invalid. Received: " + tag);
        }
        // This is the last case of the first group. The nutrition_footer_layout tag builds
        // RecipeDetailBinding, whereas activity_recipe_detail in case 20 builds
        // ActivityRecipeDetailBinding, so these two similarly named classes serve different
        // layouts.
        case  50: {
          if ("layout/nutrition_footer_layout_0".equals(tag)) {
            return new RecipeDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for nutrition_footer_layout is invalid. Received: " + tag);
        }
    }
    // Reached only for a local id outside 1 to 50. Ids 1 to 50 all have a case that either returns
    // or throws.
    return null;
  }

  /**
   * Builds the binding for local ids 51 to 100 under the same exact-tag rule as the first group.
   * Only 51 to 70 are in use, so any other id routed here reaches the null return at the end.
   */
  private final ViewDataBinding buildBindingSecondGroup(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
   // Cases here have the same shape as in the first group: each returns a binding or throws, and
   // none falls through.
   switch(localizedLayoutId) {
      // This is the first id of the group; (51 - 1) / 50 = 1 is what sends it here from
      // getDataBinder.
      case  51: {
        if ("layout/one_item_courses_0".equals(tag)) {
          return new OneItemCoursesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for one_item_courses is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/one_item_ingredient_recipe_detail_0".equals(tag)) {
          return new OneItemIngredientRecipeDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for one_item_ingredient_recipe_detail is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/one_item_recipe_details_tag_0".equals(tag)) {
          return new OneItemRecipeDetailsTagBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for one_item_recipe_details_tag is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/recipe_list_0".equals(tag)) {
          return new RecipeListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recipe_list is invalid. Received: " + tag);
      }
      case  55: {
        // restart_download_dialog builds AlertDialogBindingImpl. Nothing in the class name points
        // to this layout, so the tag string is the only link.
        if ("layout/restart_download_dialog_0".equals(tag)) {
          return new AlertDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for restart_download_dialog is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/search_layout_0".equals(tag)) {
          return new SearchLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for search_layout is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/settings_layout_0".equals(tag)) {
          return new SettingsLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_layout is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/simple_search_0".equals(tag)) {
          return new SimpleSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for simple_search is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/steps_activity_0".equals(tag)) {
          return new StepsActivityBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for steps_activity is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/tips_layout_0".equals(tag)) {
          return new TipsLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tips_layout is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/turbo_search_0".equals(tag)) {
          return new TurboSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for turbo_search is invalid. Received: " + tag);
      }
      // yoga_activity builds YogaTypeListBinding, while yoga_list_activity in case 64 builds
      // YogaListActivityBinding. Match these layouts by tag, not by class name.
      case  62: {
        if ("layout/yoga_activity_0".equals(tag)) {
          return new YogaTypeListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for yoga_activity is invalid. Received: " + tag);
      }
      // yoga_detail is bound by VideoPlayerBinding. This is a different class from
      // DialogVideoPlayerBinding in case 40 and from the YoutubePlayer bindings in cases 65 and
      // 66.
      case  63: {
        if ("layout/yoga_detail_0".equals(tag)) {
          return new VideoPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for yoga_detail is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/yoga_list_activity_0".equals(tag)) {
          return new YogaListActivityBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for yoga_list_activity is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/youtube_player_0".equals(tag)) {
          return new YoutubePlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for youtube_player is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/youtube_player_custom_0".equals(tag)) {
          return new YoutubePlayerCustomBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for youtube_player_custom is invalid. Received: " + tag);
      }
      // Cases 67 to 70 match the four table entries put last, which fall outside the alphabetical
      // run. Their numbers still have to equal the table values exactly.
      case  67: {
        if ("layout/activity_article_list_0".equals(tag)) {
          return new ActivityArticleListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_list is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/activity_article_recipes_list_0".equals(tag)) {
          return new ActivityArticleRecipesListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_recipes_list is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/dialog_select_language_0".equals(tag)) {
          return new DialogSelectLanguageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_language is invalid. Received: " + tag);
      }
      // This is the last case. Its number must stay equal to the value put for
      // dialog_unit_conversion in the table, as with every other case.
      case  70: {
        if ("layout/dialog_unit_conversion_0".equals(tag)) {
          return new DialogUnitConversionBinding(bindingComponent, view);
        }
        // This throws even though the layout is known. Only ids that have no case at all reach the
        // null return below.
        throw new IllegalArgumentException("The tag for dialog_unit_conversion is invalid. Received: " + tag);
      }
    }
    // Ids 71 to 100 would be routed here by getDataBinder but have no case. A layout given such an
    // id needs a new case here as well as a table entry.
    return null;
  }
}
