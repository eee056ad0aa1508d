/*
 * Holds a tag key, an optional value and a list of item strings, parcelled and read back in key,
 * value, items order.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TagsKeyVal implements Parcelable {

	private String key;
	private String value;
	/**
	 * Starts empty, but the list constructors and setItems replace it with the caller's list,
	 * which may be null.
	 */
	private List<String> items = new ArrayList<String>();
	
	public TagsKeyVal() {};
	
	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public List<String> getItems() {
		return items;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int describeContents() {
		return 0;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public void writeToParcel(Parcel dest, int flags) {
			// A null key is sent as a single space, so it reads back as " ", while a null value
			// passes through as null.
			if (key != null)
				dest.writeString(key);
			else
				dest.writeString(" ");
			
			dest.writeString(value);
			
			dest.writeStringList(items);			
	}
	
	public TagsKeyVal(List<String> items, String key) {
		super();
		this.items = items;
		this.key = key;
	}

	public TagsKeyVal(List<String> items, String key, String value) {
		super();
		this.items = items;
		this.key = key;
		this.value = value;
	}
	
	public TagsKeyVal(Parcel in) {

		key = in.readString();
		value = in.readString();
		// Rebuilds the list written by writeStringList as a new ArrayList; a null list written
		// there comes back as null.
		items = in.createStringArrayList();
		
	}
	
	public static final Parcelable.Creator CREATOR =
	new Parcelable.Creator() {
		
		public TagsKeyVal createFromParcel(Parcel in) {
	        return new TagsKeyVal(in);
	    }

		public TagsKeyVal[] newArray(int size) {
	        return new TagsKeyVal[size];
	    }
	};

}
