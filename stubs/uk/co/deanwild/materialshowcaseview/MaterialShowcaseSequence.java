// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence (MaterialShowcaseView): records its
// steps; start() reports each step shown and then dismissed, in order, once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final List<MaterialShowcaseView> showcaseQueue = new ArrayList<>();
    private ShowcaseConfig config;
    private OnSequenceItemShownListener onItemShownListener;
    private OnSequenceItemDismissedListener onItemDismissedListener;
    private boolean started;

    public MaterialShowcaseSequence(Activity activity) {
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        showcaseQueue.add(sequenceItem);
        return this;
    }

    /**
     * The config is only stored and its delay never postpones a step here, whereas the library
     * waits that long before showing each item.
     */
    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        onItemShownListener = listener;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        onItemDismissedListener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (int i = 0; i < showcaseQueue.size(); i++) {
            if (onItemShownListener != null) {
                onItemShownListener.onShow(showcaseQueue.get(i), i);
            }
            if (onItemDismissedListener != null) {
                onItemDismissedListener.onDismiss(showcaseQueue.get(i), i);
            }
        }
    }

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}
