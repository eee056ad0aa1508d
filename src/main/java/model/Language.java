/*
 * Holds a language's display data and the path part used to find its content, filled through one
 * of two constructors and the setters.
 */
package model;

/**
 * An app language and the module that holds its content.
 */
public class Language {

    private String name;
    /**
     * Stored as given; nothing here parses or checks it as a locale tag.
     */
    private String locale;
    private String pathPart;
    private String nativeName;
    /**
     * Sort order value; nothing here enforces that keys are distinct.
     */
    private int sortKey;
    private String speechCode;
    private String description;
    private String flagImage;
    private boolean benefitsEnabled;

    public Language() {
    }

    /**
     * Leaves flagImage, description and speechCode null and benefitsEnabled false; set them
     * afterwards when needed.
     */
    public Language(String name, String locale, String pathPart, String nativeName, int sortKey) {
        this.name = name;
        this.locale = locale;
        this.pathPart = pathPart;
        this.nativeName = nativeName;
        this.sortKey = sortKey;
    }

    /**
     * flagImage comes before description, both strings, and sortKey is last, so a swapped argument
     * still compiles. speechCode and benefitsEnabled still keep their defaults.
     */
    public Language(String name, String locale, String pathPart, String nativeName, String flagImage, String description, int sortKey) {
        this.name = name;
        this.locale = locale;
        this.pathPart = pathPart;
        this.nativeName = nativeName;
        this.flagImage = flagImage;
        this.description = description;
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPathPart() {
        return pathPart;
    }

    public void setPathPart(String pathPart) {
        this.pathPart = pathPart;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public String getSpeechCode() {
        return speechCode;
    }

    public void setSpeechCode(String speechCode) {
        this.speechCode = speechCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFlagImage() {
        return flagImage;
    }

    public void setFlagImage(String flagImage) {
        this.flagImage = flagImage;
    }

    public boolean isBenefitsEnabled() {
        return benefitsEnabled;
    }

    public void setBenefitsEnabled(boolean benefitsEnabled) {
        this.benefitsEnabled = benefitsEnabled;
    }
}
