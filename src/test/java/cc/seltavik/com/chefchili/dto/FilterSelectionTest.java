/*
 * Writes a FilterSelection into an Android Parcel, reads it back through CREATOR, and checks that
 * type, name and value survive the round trip.
 */
package cc.seltavik.com.chefchili.dto;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterSelectionTest {

    @Test
    public void filterSelectionCrossesAParcel() {
        FilterSelection selection = new FilterSelection();
        selection.setFilterType(3);
        selection.setFilterName("Cuisine");
        selection.setFilterValue("Italian");

        Parcel parcel = Parcel.obtain();
        selection.writeToParcel(parcel, 0);
        // Rewinds to the start of the parcel; without this, createFromParcel would begin reading
        // after the data that was just written.
        parcel.setDataPosition(0);
        FilterSelection read = FilterSelection.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, read.getFilterType());
        assertEquals("Cuisine", read.getFilterName());
        assertEquals("Italian", read.getFilterValue());
    }
}
