package uploads;

import android.content.Intent;

public interface ItemClickListener2 {
    void onItemClick(int requestCode, Intent intent);
}
