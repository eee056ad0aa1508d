/*
 * Holds a recipe id with like and report statuses and a time stamp, and converts them to a map for
 * storage.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A recipe whose media the user liked or reported.
 */
public class MediaRelationItem {

    private int recipeId;
    private int likeStatus;
    private int reportStatus;
    private long timeStamp;

    public MediaRelationItem() {
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns a new map with four snake_case keys; all values are primitives boxed on put, so none
     * is ever null and unset ones read as 0.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("recipe_id", recipeId);
        map.put("like_status", likeStatus);
        map.put("report_status", reportStatus);
        map.put("time_stamp", timeStamp);
        return map;
    }
}
