/*
 * Describes one chosen filter as a numeric type with a name and a value, parcelled and read back
 * in that same three-field order. buildFilterMap does not use that state; it packs four
 * caller-supplied id lists under fixed string keys.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterSelection implements Parcelable {
	
		private int filterType;
		private String filterName;
		private String filterValue;
		
		public FilterSelection() {}

		public int getFilterType() {
			return filterType;
		}

		public String getFilterValue() {
			return filterValue;
		}

		public String getFilterName() {
			return filterName;
		}

		public void setFilterType(int filterType) {
			this.filterType = filterType;
		}

		public int describeContents() {
			return 0;
		}

		public void setFilterValue(String filterValue) {
			this.filterValue = filterValue;
		}

		public void setFilterName(String filterName) {
			this.filterName = filterName;
		}

		/**
		 * The last parameter is a list that shadows the int field of the same name, and it is
		 * stored under "filter_diet". The lists go into the map by reference, so later changes to
		 * them show in the map, and null arguments are stored as null values.
		 */
		public Map<String, Object> buildFilterMap(ArrayList<Integer> filterAllergy, ArrayList<Integer> filterCuisine, ArrayList<Integer> filterCourse, ArrayList<Integer> filterType){
			
			final Map<String, Object> filterMap = new HashMap<String, Object>();
			
			filterMap.put("filter_allergy", filterAllergy);
 			filterMap.put("filter_cuisine", filterCuisine);
 			filterMap.put("filter_course", filterCourse);
 			filterMap.put("filter_diet",filterType);
 			
 			return filterMap;			
		}
		
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(filterType);
			dest.writeString(filterName);
			dest.writeString(filterValue);
			
		}
		
		protected FilterSelection(Parcel parcel) {
			filterType = parcel.readInt();
			filterName = parcel.readString();
			filterValue = parcel.readString();
			
		}
		
		public static final Parcelable.Creator<FilterSelection> CREATOR = new Parcelable.Creator<FilterSelection>() {
			public FilterSelection createFromParcel(Parcel in) {
		        return new FilterSelection(in);
		    }
			public FilterSelection[] newArray(int size) {
		        return new FilterSelection[size];
		    }
		};
		
}
