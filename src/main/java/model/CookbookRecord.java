/*
 * Mutable bean grouping settings for three display kinds, each with a URL, a boolean flag and an
 * interval, plus shared fields for the app and its link. It holds no logic: flags default to false
 * and intervals to 0 until set. Nothing ties a flag to its URL being present.
 */
package model;

/**
 * Another app of the maker, shown as featured app, fact file or flyer. Rows of the "cross_app" table.
 */
public class CookbookRecord {

    private int appId;
    private String name;
    private String appLogoUrl;
    /**
     * factfileUrl pairs with factfile and factfileInterval. The featured and flyer fields below
     * follow the same pattern, and the flyer adds flyerFrequency.
     */
    private String factfileUrl;
    private String featuredUrl;
    private String flyerImageUrl;
    /**
     * link is separate from the three URL fields and is not derived from any of them.
     */
    private String link;
    /**
     * The three booleans are independent, so any combination can be stored, including all true or
     * all false.
     */
    private boolean factfile;
    private boolean featured;
    private boolean flyer;
    /**
     * Interval and frequency values are stored as given. No unit, sign or range check happens
     * here, so zero or negative values pass through unchanged.
     */
    private int factfileInterval;
    private int featuredInterval;
    private int flyerInterval;
    private int flyerFrequency;

    public CookbookRecord() {
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }

    public String getFactfileUrl() {
        return factfileUrl;
    }

    public void setFactfileUrl(String factfileUrl) {
        this.factfileUrl = factfileUrl;
    }

    public String getFeaturedUrl() {
        return featuredUrl;
    }

    public void setFeaturedUrl(String featuredUrl) {
        this.featuredUrl = featuredUrl;
    }

    public String getFlyerImageUrl() {
        return flyerImageUrl;
    }

    public void setFlyerImageUrl(String flyerImageUrl) {
        this.flyerImageUrl = flyerImageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isFactfile() {
        return factfile;
    }

    public void setFactfile(boolean factfile) {
        this.factfile = factfile;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isFlyer() {
        return flyer;
    }

    public void setFlyer(boolean flyer) {
        this.flyer = flyer;
    }

    public int getFactfileInterval() {
        return factfileInterval;
    }

    public void setFactfileInterval(int factfileInterval) {
        this.factfileInterval = factfileInterval;
    }

    public int getFeaturedInterval() {
        return featuredInterval;
    }

    public void setFeaturedInterval(int featuredInterval) {
        this.featuredInterval = featuredInterval;
    }

    public int getFlyerInterval() {
        return flyerInterval;
    }

    public void setFlyerInterval(int flyerInterval) {
        this.flyerInterval = flyerInterval;
    }

    public int getFlyerFrequency() {
        return flyerFrequency;
    }

    public void setFlyerFrequency(int flyerFrequency) {
        this.flyerFrequency = flyerFrequency;
    }
}
