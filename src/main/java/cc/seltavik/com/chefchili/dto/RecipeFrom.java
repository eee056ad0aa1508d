/*
 * Describes a recipe source by name, together with four string-to-list lookup maps, a list of
 * integer ids and a url. Application code builds instances through the nested Builder, which
 * collects optional parts through chained with-methods and passes itself to the private
 * constructor. Parcelling writes the name as a string and every other field as a typed value.
 * These are read back in the same order with unchecked casts, so each field's type must stay one
 * that Parcel's value encoding supports.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeFrom  implements Parcelable{	
	
	private String name;
	/**
	 * No setters exist, so these references stay fixed after construction. The maps and list are
	 * the same objects the builder received, and the getters return them directly.
	 */
	private HashMap<String, ArrayList<String>> categoryMap;
	private HashMap<String, ArrayList<String>> sourceMap;
	private HashMap<String, ArrayList<String>> typeMap;
	private HashMap<String, ArrayList<String>> tagMap;
	private ArrayList<Integer> ids;
	private String url;
	
	
	

	public HashMap<String, ArrayList<String>> getTagMap() {
		return tagMap;
	}


	public HashMap<String, ArrayList<String>> getSourceMap() {
		return sourceMap;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, ArrayList<String>> getTypeMap() {
		return typeMap;
	}



	public int describeContents() {
		return 0;
	}



	public HashMap<String, ArrayList<String>> getCategoryMap() {
		return categoryMap;
	}

	public ArrayList<Integer> getIds() {
		return ids;
	}

	public String getUrl() {
		return url;
	}



	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(name);
		dest.writeValue(categoryMap);
		dest.writeValue(sourceMap);
		dest.writeValue(typeMap);
		dest.writeValue(tagMap);
		dest.writeValue(ids);
		// url goes through writeValue rather than writeString, so it must be read with readValue,
		// as the Parcel constructor does.
		dest.writeValue(url);
	}
	
	public static class Builder {

	    private String name;
	    private HashMap<String, ArrayList<String>> categoryMap;
		private HashMap<String, ArrayList<String>> sourceMap;
		private HashMap<String, ArrayList<String>> typeMap;
		private HashMap<String, ArrayList<String>> tagMap;
		private ArrayList<Integer> ids;
		private String url;

	    /**
	     * The name is the one required part. Anything not set through a with-method stays null in
	     * the built object.
	     */
	    public Builder(String name) {
	    	this.name = name;
	    }

	    /**
	     * Can be called more than once; each result shares the map and list objects held by the
	     * builder.
	     */
	    public RecipeFrom build() {
	        return new RecipeFrom(this);
	    }
	    
	    public Builder withTagMap(HashMap<String, ArrayList<String>> tagMap) {
	        this.tagMap = tagMap;
	        return this;
	    }
	    
	    public Builder withSourceMap(HashMap<String, ArrayList<String>> sourceMap) {
	        this.sourceMap = sourceMap;
	        return this;
	    }

	    public Builder withTypeMap(HashMap<String, ArrayList<String>> typeMap) {
	        this.typeMap = typeMap;
	        return this;
	    }
	    
	    public Builder withCategoryMap(HashMap<String, ArrayList<String>> categoryMap) {
	        this.categoryMap = categoryMap;
	        return this;
	    }

	    public Builder withIds(ArrayList<Integer> ids) {
	        this.ids = ids;
	        return this;
	    }
	    
	    public Builder withUrl(String url) {
	        this.url = url;
	        return this;
	    }
	   

	}
	
	private RecipeFrom(Builder builder) {
		this.name = builder.name;
		this.categoryMap = builder.categoryMap;
		this.sourceMap = builder.sourceMap;
		this.typeMap = builder.typeMap;
		this.tagMap = builder.tagMap;
		this.ids = builder.ids;
		this.url = builder.url;
	}
	
	/**
	 * A field that was null is written as a null value and reads back as null, so a built object
	 * with no maps survives the round trip unchanged.
	 */
	@SuppressWarnings("unchecked")
    protected RecipeFrom(Parcel in) {
		this.name = (String) in.readString();
	    this.categoryMap = (HashMap<String, ArrayList<String>>) in.readValue(Object.class.getClassLoader());
	    this.sourceMap =  (HashMap<String, ArrayList<String>>) in.readValue(Object.class.getClassLoader());
        this.typeMap =  (HashMap<String, ArrayList<String>>) in.readValue(Object.class.getClassLoader());
        this.tagMap = (HashMap<String, ArrayList<String>>) in.readValue(Object.class.getClassLoader());
        this.ids =  (ArrayList<Integer>) in.readValue(Object.class.getClassLoader());
        this.url =  (String) in.readValue(Object.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecipeFrom> CREATOR = new Parcelable.Creator<RecipeFrom>() {
		public RecipeFrom createFromParcel(Parcel in) {
	        return new RecipeFrom(in);
	    }
		public RecipeFrom[] newArray(int size) {
	        return new RecipeFrom[size];
	    }
	};

}
