/*
 * Mutable bean for a video entry: an int id, a title, a description, a type, a video id string,
 * and a string activity type with an int activity group.
 */
package model;

/**
 * A yoga or exercise video.
 */
public class YogaTile {

    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String title;
    private String description;
    private String type;
    /**
     * Only the id string is stored here; no link is built from it.
     */
    private String videoId;
    private String activityType;
    /**
     * An int kept beside the string activityType; nothing here keeps the two consistent.
     */
    private int activityGroup;

    public YogaTile() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getActivityGroup() {
        return activityGroup;
    }

    public void setActivityGroup(int activityGroup) {
        this.activityGroup = activityGroup;
    }
}
