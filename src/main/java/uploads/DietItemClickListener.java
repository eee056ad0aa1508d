/*
 * Item click listener that gets the view, the position and the item's selected state.
 */
package uploads;

import android.view.View;

public interface DietItemClickListener {
    void onItemClick(View view, int position, boolean selected);
}
