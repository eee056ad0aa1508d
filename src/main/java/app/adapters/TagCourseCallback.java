/*
 * Runs once the press animation on a tag icon has finished. It builds an intent for
 * CourseListActivity carrying the table name and the row's current title, then hands it to the
 * adapter's listener with code 202 instead of starting it. It reads the adapter's package-private
 * context and listener.
 */
package app.adapters;

import android.content.Intent;

import cc.seltavik.com.chefchili.activity.CourseListActivity;

import uploads.AnimationCallback;

class TagCourseCallback implements AnimationCallback {
    final String tableName;
    final TagsAdapter.TagsViewHolder holder;

    final TagsAdapter adapter;

    TagCourseCallback(TagsAdapter adapter, String tableName, TagsAdapter.TagsViewHolder holder) {
        this.adapter = adapter;
        this.tableName = tableName;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd() {
        Intent intent = new Intent(this.adapter.context, CourseListActivity.class);
        intent.putExtra("bundle_key_disable_recipe_list_callers", true);
        intent.putExtra("tableName", this.tableName);
        // The title is read when the animation ends, so it is whatever the holder shows at that
        // moment.
        intent.putExtra("title", this.holder.binding.titleText.getText().toString());
        // If CourseListActivity is already in the task, the activities above it are cleared
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(202, intent);
        }
    }

    @Override
    public void onAnimationStart() {
    }
}
