// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (MaterialShowcaseView): one step of a
// tour, a hint over a target view. It keeps the target and texts; it draws no overlay.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

public class MaterialShowcaseView extends FrameLayout {
    private View target;
    private CharSequence titleText;
    private CharSequence contentText;
    private CharSequence dismissText;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            showcaseView.titleText = text;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText = text;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissText = text;
            return this;
        }

        /** Looks (colours, style, shape, touch) have nothing to draw on here. */
        public Builder setTitleTextColor(int color) {
            return this;
        }

        public Builder setContentTextColor(int color) {
            return this;
        }

        public Builder setDismissTextColor(int color) {
            return this;
        }

        public Builder setDismissStyle(Typeface style) {
            return this;
        }

        /**
         * The flag is ignored; in the library, true lets touches reach the target.
         */
        public Builder setTargetTouchable(boolean targetTouchable) {
            return this;
        }

        /**
         * The flag is ignored; in the library, true makes any touch dismiss the view.
         */
        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            return this;
        }

        /**
         * Ignored; the library draws a rectangle instead of its default circle.
         */
        public Builder withRectangleShape() {
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
