/*
 * Holds a titled description and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: title, then
 * description.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class Benefits implements Parcelable {
		
	private String title=null;
	private String description=null;
	
	public Benefits() {}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(title);	
		dest.writeString(description);	
		
	}
	
	/**
	 * Reads the fields in the exact order writeToParcel wrote them. Either field can come back
	 * null, since writeString passes null strings through.
	 */
	protected Benefits(Parcel parcel) {
		
		title = parcel.readString() ;      
		description = parcel.readString() ;     
		
	}
	
	public static final Parcelable.Creator<Benefits> CREATOR = new Parcelable.Creator<Benefits>() {
		public Benefits createFromParcel(Parcel in) {
	        return new Benefits(in);
	    }
		public Benefits[] newArray(int size) {
	        return new Benefits[size];
	    }
	};
	
}
