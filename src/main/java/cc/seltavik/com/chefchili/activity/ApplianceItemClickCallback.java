/*
 * Handles the press animation of one appliance row. The whole appliance list is disabled while the
 * animation plays. When the animation ends, the list is re-enabled and a course list opens for the
 * tapped appliance, through the listener that created this callback.
 */
package cc.seltavik.com.chefchili.activity;

import model.Appliance;

import uploads.AnimationCallback;

class ApplianceItemClickCallback implements AnimationCallback {
    final int position;
    final ApplianceItemClickListener this$1;

    ApplianceItemClickCallback(ApplianceItemClickListener this$1, final int position) {
        this.this$1 = this$1;
        this.position = position;
    }

    @Override // uploads.AnimationCallback
    public void onAnimationStart() {
        this.this$1.recyclerView.setEnabled(false);
    }

    @Override // uploads.AnimationCallback
    public void onAnimationEnd() {
        this.this$1.recyclerView.setEnabled(true);
        // The stored position indexes the listener's appliance list. That appliance's name is
        // passed with the type "appliance" to openCourseList.
        this.this$1.this$0.openCourseList(((Appliance)this.this$1.appliances.get(this.position)).getName(), "appliance");
    }
}
