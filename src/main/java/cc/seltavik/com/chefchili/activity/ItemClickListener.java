/*
 * Turns a tap on a HomeActivity category list into a press animation. When it ends,
 * RecipeSearchCallback either opens the recipe list for that item's name and category or shows a
 * no-recipes toast. Taps are throttled by disabling the list and the tapped view and re-enabling
 * both two seconds later.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.ArrayList;


/*
 * Handles item clicks in a list.
 * Plays a press animation and then runs the recipe search; the list and the clicked view
 * stay disabled for two seconds.
 */
class ItemClickListener implements uploads.ItemClickListener {
    final HomeActivity activity;

    final RecyclerView recyclerView;

    final ArrayList items;

    final String category;

    final Context context;

    ItemClickListener(HomeActivity activity, RecyclerView recyclerView,
                      ArrayList items, String category, Context context) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.items = items;
        this.category = category;
        this.context = context;
    }

    private static void enableViews(RecyclerView recyclerView, View view) {
        recyclerView.setEnabled(true);
        view.setEnabled(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap while the list is still disabled starts no animation, but it still disables the
        // views again and schedules another re-enable.
        if (recyclerView.isEnabled()) {
            AppUtils.startPressAnimation(view,
                    new RecipeSearchCallback(this, position));
        }
        recyclerView.setEnabled(false);
        view.setEnabled(false);
        new Handler().postDelayed(() -> enableViews(recyclerView, view), 2000);
    }

}
