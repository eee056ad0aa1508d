/*
 * Listener that receives the tapped card's view and its list position.
 */
package uploads;

import android.view.View;

public interface CardClickListener {
    void onCardClick(View cardView, int position);
}
