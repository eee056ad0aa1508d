/*
 * Mutable bean mixing text fields with three int fields, all left at null or 0 by the only
 * constructor; it holds no logic.
 */
package model;

/**
 * An ingredient, appliance or tile to cook with.
 */
public class CookWithItem {

    private String name;
    private String qualifier;
    private String helpText;
    private String imageName;
    /**
     * imageIndex is a plain int with no bounds check, so a caller that uses it as an index must
     * keep it in range itself.
     */
    private int imageIndex;
    /**
     * iconRes and colorRes are raw ints. An unset field also reads 0, so a caller cannot tell an
     * unset field from one set to 0.
     */
    private int iconRes;
    private int colorRes;

    public CookWithItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }
}
