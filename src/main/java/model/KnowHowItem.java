/*
 * Plain holder for one pager page: a title, a description and an image bitmap.
 */
package model;

import android.graphics.Bitmap;

/**
 * A page of the know-how pager.
 */
public class KnowHowItem {

    private String title;
    private String description;
    /**
     * Holds the same Bitmap reference it is given, and getImage returns that reference, so changes
     * made through either reference affect both.
     */
    private Bitmap image;

    public KnowHowItem() {
    }

    public KnowHowItem(String title, String description, Bitmap image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
