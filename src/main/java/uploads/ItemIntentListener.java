/*
 * Item click listener that passes a request code and an Intent.
 */
package uploads;

import android.content.Intent;

public interface ItemIntentListener {
    void onItemClick(int requestCode, Intent intent);
}
