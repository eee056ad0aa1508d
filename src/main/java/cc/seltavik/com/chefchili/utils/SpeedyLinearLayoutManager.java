/*
 * Replaces the smooth scroller with one whose speed comes from a milliseconds-per-inch value fixed
 * per instance.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scrolls run slowly when slowScroll is set, so a list glides
 * through its items instead of jumping.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    private final float millisecondsPerInch;

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean slowScroll) {
        super(context, orientation, reverseLayout);
        // 25 ms per inch is LinearSmoothScroller's own default, so without slowScroll scrolling
        // runs at normal speed; 1000 is forty times slower.
        millisecondsPerInch = slowScroll ? 1000f : 25f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel is the per-inch time over the screen density: on a 400 dpi
                // screen, 1000 gives 2.5 ms per pixel and 25 gives about 0.06.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
