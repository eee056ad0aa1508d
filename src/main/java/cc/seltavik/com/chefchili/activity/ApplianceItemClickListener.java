/*
 * Turns a tap on an appliance row into a press animation. The callback built here keeps a
 * reference back to this listener. It uses the listener's recycler view and appliance list once
 * the animation ends, so both must still describe the shown rows at that point.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.ArrayList;

import uploads.ItemClickListener;

class ApplianceItemClickListener implements ItemClickListener {
    final ArrayList appliances;
    final RecyclerView recyclerView;
    final RecipeDetailActivity this$0;

    ApplianceItemClickListener(RecipeDetailActivity this$0, final RecyclerView recyclerView, final ArrayList appliances) {
        this.this$0 = this$0;
        this.recyclerView = recyclerView;
        this.appliances = appliances;
    }

    @Override // uploads.ItemClickListener
    public void onItemClick(final View view, final int n) {
        // n is the row position reported for the click. It is stored in the callback and only read
        // after the animation has finished.
        AppUtils.startPressAnimation(view, new ApplianceItemClickCallback(this, n));
    }
}
