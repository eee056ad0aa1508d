/*
 * Models one recipe ingredient line: raw and display text, measure, unit, quantity and a float
 * amount. It also holds extras such as alternative, preparation, description, an optional flag and
 * a list of sub-ingredient nutrients. Two constructors fill either every field or just the basic
 * ones, and writeToParcel pairs with the Parcel constructor to carry those basic eight. After a
 * round trip the extras fall back to their field initialisers: an empty subIngredients list, an
 * empty description, optional false, and null alternative and preparation.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import model.Nutrient;

public class Ingredient implements Parcelable {

	private int position;
	private String rawText;
	/**
	 * Starts as a single space, so a default-constructed ingredient has non-null display text.
	 */
	private String displayName=" ";
	private String measure;
	private String note;
	private String unit;
	private int quantity;
	private float amount;
	private String alternative;
	private String preparation;
	/**
	 * Starts as an empty list, but the full constructor replaces it with whatever it receives,
	 * including null. The getter hands out the live list.
	 */
	private List<Nutrient> subIngredients = new ArrayList<Nutrient>();
	private String description = "";
	private boolean optional=false;

    public Ingredient() { }


    public Ingredient(int position, String rawText, String displayName, String measure,
			String note, int quantity, String unit, String alternative,
			String preparation, List<Nutrient> subIngredients, float amount, String description, boolean optional) {
		super();

		this.position = position;
		this.rawText = rawText;
		this.displayName = displayName;
		this.measure = measure;
		this.note = note;
		this.quantity = quantity;
		this.unit = unit;
		this.alternative = alternative;
		this.preparation = preparation;
		this.subIngredients = subIngredients;
		this.amount = amount;
		this.description = description;
		this.optional = optional;
	}

	
	
	public int getQuantity() {
		return quantity;
	}


	public String getUnit() {
		return unit;
	}

	public String getPreparation() {
		return preparation;
	}


	public String getAlternative() {
		return alternative;
	}

	public int describeContents() {
		return 0;
	}

	public int getPosition() {
		return position;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getRawText() {
		return rawText;
	}

	public List<Nutrient> getSubIngredients() {
		return subIngredients;
	}

	public String getMeasure() {
		return measure;
	}

	public float getAmount() {
		return amount;
	}


	public String getDescription() {
		return description;
	}

	public String getNote() {
		return note;
	}	
	
	public boolean isOptional() {
		return optional;
	}


	public void setOptional(boolean optional) {
		this.optional = optional;
	}


	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}


	public void setUnit(String unit) {
		this.unit = unit;
	}


	public void setPreparation(String preparation) {
		this.preparation = preparation;
	}


	public void setAlternative(String alternative) {
		this.alternative = alternative;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	public void setMeasure(String measure) {
		this.measure = measure;
	}


	public void setAmount(float amount) {
		this.amount = amount;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Leaves alternative, preparation, description, subIngredients and optional at their
	 * initialisers. Unit and quantity come in the opposite order from the full constructor.
	 */
	public Ingredient(int position, String rawText, String displayName,
			String measure, String note, String unit, int quantity, float amount) {
		
		
		this.rawText = rawText;
		this.position = position;
		this.displayName = displayName ;
		this.measure =  measure  ;
		this.note = note ;
		this.unit = unit;
		this.quantity = quantity;
		this.amount = amount;
	}



	// Only the basic fields are parcelled; null strings are replaced by placeholders.
	public void writeToParcel(Parcel dest, int flags) {
		if (rawText != null)
			dest.writeString(rawText);
		else
			dest.writeString(" ");
		
		dest.writeInt(position);
		
		if (displayName != null)
			dest.writeString(displayName );
		else
			dest.writeString(" ");
		
		// The measure is trimmed and stripped of carriage returns and newlines, so for example " 1
		// cup\r\n" is parcelled as "1 cup".
		if (measure != null)
			dest.writeString(measure.trim().replace("\r", "").replace("\n", ""));
		else
			dest.writeString(" ");
		
		if (note != null)
			dest.writeString(note);
		else
			dest.writeString(" ");
		
		// Unlike the other strings, a null unit becomes an empty string rather than a space.
		if (unit != null)
			dest.writeString(unit);
		else
			dest.writeString("");
			
		
		dest.writeInt(quantity);
		dest.writeFloat(amount);
			
	}
	
	/**
	 * Placeholders written for nulls come back as a space or an empty string, not null, so null
	 * checks on a rebuilt ingredient will not fire for those fields.
	 */
	public Ingredient(Parcel in) {
	
		rawText = in.readString();
		position = in.readInt();
		displayName = in.readString();
		measure = in.readString();
		note = in.readString();
		unit = in.readString();
		quantity = in.readInt();
		amount = in.readFloat();
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Ingredient createFromParcel(Parcel in) {
	        return new Ingredient(in);
		}

		public Ingredient[] newArray(int size) {
			return new Ingredient[size];
		}
	};
	
}
