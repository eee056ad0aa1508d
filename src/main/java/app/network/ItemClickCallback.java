/*
 * Defers opening a tapped search result until the row's fade-in animation ends; only then is
 * SearchFragment.openResult given the fragment's results list as it stands at that moment, with
 * the tapped position.
 */
package app.network;

import android.view.View;

import uploads.AnimationCallback;

class ItemClickCallback implements AnimationCallback {
    final SearchFragment fragment;
    final View itemView;
    final int position;

    ItemClickCallback(SearchFragment fragment, View itemView, int position) {
        this.fragment = fragment;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
        // The row is disabled once tapped, and enabled again when the animation ends.
        itemView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        itemView.setEnabled(true);
        fragment.openResult(fragment.results, position);
    }
}
