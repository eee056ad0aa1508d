/*
 * Mutable bean describing a navigation entry with a title, an activity flag, a date window and two
 * URLs; it has no logic.
 */
package model;

/**
 * A featured entry of the navigation menu. Rows of the "menu_feature" table.
 */
public class FeaturedNavItem {

    private int id;
    private String title;
    /**
     * active is an int, not a boolean, so values other than 0 and 1 can be stored.
     */
    private int active;
    /**
     * startDate and endDate are plain strings. Nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startDate;
    private String endDate;
    private String actionUrl;
    private String iconUrl;

    public FeaturedNavItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
