/*
 * Holds one user's like and report state for an entity, with its language and version, and writes
 * part of it to a map for storage.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * Like and report state of the user for one review. Rows of the "reviews_relation" table.
 */
public class ReportDocument {

    private int entityId;
    private String userId;
    /**
     * A boxed Long, so it can be null, unlike the primitive fields.
     */
    private Long timeStamp;
    private int likeStatus;
    private int reportStatus;
    private String language;
    /**
     * Defaults to 0; nothing here increments it.
     */
    private int version;

    public ReportDocument() {
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Builds a new map with five keys; language and version are not written. A null timeStamp is
     * stored as a null value, while the int fields always have a number.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("user_id", userId);
        map.put("time_stamp", timeStamp);
        map.put("like_status", likeStatus);
        map.put("report_status", reportStatus);
        return map;
    }
}
