/*
 * Turns a tap on a selectable recipe tile into a bump animation. When it ends,
 * DelayedSelectCallback calls onRecipeItemClicked with this listener's items, section index, title
 * and flag, plus the tapped position and selected state. The list and the tapped view are disabled
 * at once and re-enabled two seconds later to throttle taps.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.ArrayList;

import uploads.DietItemClickListener;

/*
 * Handles toggle state change for recipe items.
 * Purpose: applies selection animation and forwards selected status; the list and the
 * clicked view stay disabled for two seconds.
 */
class ItemToggleListener implements DietItemClickListener {
    final HomeActivity activity;

    final RecyclerView recyclerView;

    final ArrayList items;

    final int sectionIndex;

    final String title;

    final boolean flag;

    ItemToggleListener(HomeActivity activity, RecyclerView recyclerView,
                       ArrayList items, int sectionIndex, String title, boolean flag) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.items = items;
        this.sectionIndex = sectionIndex;
        this.title = title;
        this.flag = flag;
    }

    private static void enableViews(RecyclerView recyclerView, View view) {
        recyclerView.setEnabled(true);
        view.setEnabled(true);
    }

    @Override
    public void onItemClick(View view, int position, boolean selected) {
        if (recyclerView.isEnabled()) {
            AppUtils.startBumpAnimation(view,
                    new DelayedSelectCallback(this, position, selected));
        }
        recyclerView.setEnabled(false);
        view.setEnabled(false);
        // Handler() binds to the current thread's looper, which for click callbacks is the main
        // thread, so the re-enable runs on the UI thread; a second tap inside the window starts no
        // animation.
        new Handler().postDelayed(() -> enableViews(recyclerView, view), 2000);
    }

}
