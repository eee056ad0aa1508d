/*
 * Handles the end of the menu planner button's press animation. On first use it shows a one-time
 * hint. A non-premium user whose stored daily count has reached 3 gets a dialog offering premium
 * or a rewarded video; anyone else gets the menu planner opened for the current recipe. The
 * first-load flag and the daily count live in the activity's preferences and are written through
 * its prefsEditor.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.RewardedAdManager;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import app.ads.MainNavActivity;

import uploads.AnimationCallback;

class MenuPlannerCallback implements AnimationCallback {
    final View view;
    final RecipeDetailActivity this$0;

    MenuPlannerCallback(RecipeDetailActivity this$0, final View view) {
        this.this$0 = this$0;
        this.view = view;
    }

    /**
     * Runs as the reward callback after a rewarded ad. Setting the count to 0 lets the next tap
     * pass the daily limit check.
     */
    private void resetDailyMenuPlannerCount() {
        this.this$0.prefsEditor.putInt("menu_planner_daily_value", 0).apply();
    }

    private void openPremiumUpgrade(final DialogInterface dialogInterface, final int n) {
        this.this$0.openPremium();
    }

    /**
     * Does nothing without network or when HomeActivity.sessionManager is null. The dialog still
     * closes on the button press, so the count stays unchanged.
     */
    private void watchVideoForPlanner(final View view, final DialogInterface dialogInterface, final int n) {
        if (AppUtils.checkNetwork(view.getContext(), true)) {
            RewardedAdManager adManager = HomeActivity.sessionManager;
            if (adManager != null) {
                adManager.showRewardedAd(this.this$0.activityRef, () -> this.resetDailyMenuPlannerCount());
            }
        }
    }

    @Override // uploads.AnimationCallback
    public void onAnimationStart() {
        this.this$0.binding.menuPlannerButton.setEnabled(false);
    }

    @Override // uploads.AnimationCallback
    public void onAnimationEnd() {
        this.this$0.binding.menuPlannerButton.setEnabled(true);
        // The default of true makes a missing key count as a first load. Writing false right after
        // keeps the toast to a single showing.
        if (this.this$0.prefs.getBoolean("menuPlannerFirstLoad", true)) {
            AppUtils.showToastResId(this.view.getContext(), R.string.first_time_menu_planner_msg);
            this.this$0.prefsEditor.putBoolean("menuPlannerFirstLoad", false).apply();
        }
        // free users get a limited number of menu planner uses per day
        if (!GlobalApplication.isPremium(this.this$0.prefs) && this.this$0.prefs.getInt("menu_planner_daily_value", 0) >= 3) {
            // This branch is reached only for non-premium users with a stored count of 3 or more;
            // a count of 2 still opens the planner. The positive button opens premium and the
            // negative button tries a rewarded video.
            HomeActivity.initSessionManager(this.view.getContext());
            new AlertDialog.Builder(this.view.getContext()).setTitle(R.string.daily_limit_over).setMessage(R.string.menu_planner_per_day_limit_over).setPositiveButton(R.string.go_premium_alert_txt, (dialog, which) -> this.openPremiumUpgrade(dialog, which)).setNegativeButton(R.string.watch_video, (dialog, which) -> this.watchVideoForPlanner(this.view, dialog, which)).show();
        } else {
            // The planner receives two one-element lists: the current recipe's id and its
            // position. Each list is put in the bundle first and then fetched back to add the
            // value.
            final Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("recipeIdList", new ArrayList<Integer>());
            bundle.getIntegerArrayList("recipeIdList").add(this.this$0.recipe.getId());
            bundle.putStringArrayList("recipePositionList", new ArrayList<String>());
            bundle.getStringArrayList("recipePositionList").add(this.this$0.recipe.getPosition());
            final Intent intent = new Intent(this.view.getContext(), MenuPlannerActivity.class);
            intent.putExtras(bundle);
            // Request code 714 marks this launch when its result comes back to the activity.
            this.this$0.startActivityForResult(intent, 714);
            // Uses the id held in MainNavActivity.currentRecipeId rather than this recipe's id.
            this.this$0.decrementViewCount(MainNavActivity.currentRecipeId);
        }
    }
}
