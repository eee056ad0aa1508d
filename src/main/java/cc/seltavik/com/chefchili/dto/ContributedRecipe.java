/*
 * A mutable record of a user-contributed recipe, with text, timing, URL and tag fields, flattened
 * into a Parcel so it can travel between components. writeToParcel and the protected Parcel
 * constructor form a pair in which each field is written and read at the same position. Adding or
 * reordering a field therefore means changing both together. The nullable favorite flag is packed
 * into one byte so that null survives the round trip.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ContributedRecipe  implements Parcelable{
		
	
	private String recipeName;
	private int servings;
	private String imageUrl;
	private String videoUrl;
	private String sourceUrl;
	private String author;
	/**
	 * prepTime and cookTime are plain ints with no unit enforced here; a value that was never set
	 * parcels as 0.
	 */
	private int prepTime;
	private int cookTime;
	private String cuisine;
	private String course;
	/**
	 * Boxed so that "not set" (null) stays distinct from false. getFavorite can therefore return
	 * null, and callers that unbox it must check first.
	 */
	private Boolean favorite;
	private String description;
	private String notes;
	private String tags;
	
	
	
	/**
	 * Leaves every field at its Java default: the strings and favorite are null and the ints are
	 * 0.
	 */
	public ContributedRecipe() {
		
	}

	public String getRecipeName() {
		return recipeName;
	}

	public int getCookTime() {
		return cookTime;
	}

	public Boolean getFavorite() {
		return favorite;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public void setCookTime(int cookTime) {
		this.cookTime = cookTime;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public int getServings() {
		return servings;
	}

	public int describeContents() {
		return 0;
	}

	public String getDescription() {
		return description;
	}

	public String getCuisine() {
		return cuisine;
	}

	public String getTags() {
		return tags;
	}

	public String getCourse() {
		return course;
	}

	public String getAuthor() {
		return author;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public int getPrepTime() {
		return prepTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getNotes() {
		return notes;
	}

	public void setServings(int servings) {
		this.servings = servings;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCuisine(String cuisine) {
		this.cuisine = cuisine;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Strings go through writeString, which accepts null, so missing text fields need no
	 * placeholder here, unlike in Ingredient.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(recipeName);
		dest.writeInt(servings);
		dest.writeString(imageUrl);
		dest.writeString(videoUrl);
		dest.writeString(sourceUrl);
		dest.writeString(author);
		
		dest.writeInt(prepTime);
		dest.writeInt(cookTime);
		dest.writeString(cuisine);
		dest.writeString(course);
		// 0 = null, 1 = true, 2 = false
		dest.writeByte((byte)(favorite == null ? 0 : favorite ? 1 : 2));
		dest.writeString(description);
		dest.writeString(notes);
		dest.writeString(tags);
	}

	public void setPrepTime(int prepTime) {
		this.prepTime = prepTime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	protected ContributedRecipe(Parcel parcel) {
		
		recipeName = parcel.readString() ;
		servings = parcel.readInt() ;
		imageUrl = parcel.readString() ;
		videoUrl = parcel.readString() ;
		sourceUrl = parcel.readString() ;
		author = parcel.readString();
		prepTime = parcel.readInt() ;   
		cookTime = parcel.readInt() ; 
		cuisine = parcel.readString() ;
		course = parcel.readString() ;
		byte favouriteVal = parcel.readByte();
		// Any byte other than 0 or 1 decodes as false. For example, 2 gives false and 0 gives
		// null, which matches the encoding in writeToParcel.
		favorite = favouriteVal == 0x00 ? null : favouriteVal == 0x01;
		description = parcel.readString() ;
		notes = parcel.readString() ;
		tags = parcel.readString() ;

	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel. newArray only allocates the array,
	 * leaving each slot null.
	 */
	public static final Creator<ContributedRecipe> CREATOR = new Creator<ContributedRecipe>() {
		public ContributedRecipe createFromParcel(Parcel in) {
	        return new ContributedRecipe(in);
	    }
		public ContributedRecipe[] newArray(int size) {
	        return new ContributedRecipe[size];
	    }
	};
	
}
