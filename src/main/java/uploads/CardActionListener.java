/*
 * Card listener that gets the view, the position and whether the image was tapped.
 */
package uploads;

import android.view.View;

public interface CardActionListener {
    void onCardAction(View cardView, int position, boolean isImageClick);
}
