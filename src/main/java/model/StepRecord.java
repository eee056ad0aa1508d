/*
 * Mutable bean for one entity's up and down counts, a user's like and report status, a timestamp,
 * an int type and a label. toMap turns these fields into a map keyed by snake_case names.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * Vote counts of one review photo or video. Rows of the "media_vote_count" table.
 */
public class StepRecord {

    private int entityId;
    private String userId;
    private int upCount;
    private int downCount;
    /**
     * A plain long with no unit enforced here; toMap boxes it as Long.
     */
    private long timeStamp;
    private int type;
    private String label;
    private int likeStatus;
    private int reportStatus;

    public StepRecord() {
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

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    /**
     * Builds a new HashMap on each call. The ints are boxed as Integer and timeStamp as Long. A
     * null userId or label is kept as a null value, since HashMap allows nulls. All nine keys are
     * always present, so adding a field means adding a put here as well.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("user_id", userId);
        map.put("up_count", upCount);
        map.put("down_count", downCount);
        map.put("time_stamp", timeStamp);
        map.put("type", type);
        map.put("label", label);
        map.put("like_status", likeStatus);
        map.put("report_status", reportStatus);
        return map;
    }
}
