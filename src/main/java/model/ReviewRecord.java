/*
 * Describes one report with the reporter, the reported user, the reported item and its media, and
 * flattens all of it into a map for storage. Every field is set through setters only, since the
 * sole constructor takes no arguments.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A report of a review, photo or video.
 */
public class ReviewRecord {

    /**
     * type and mediaType are free strings; no set of allowed values is checked here.
     */
    private String type;
    private String mediaType;
    /**
     * Kept as one string; nothing here splits or checks it as a URL or a list.
     */
    private String mediaUrl;
    private String reporterId;
    private String reportedUserId;
    private String referenceId;
    private String reportedItemId;
    private String content;
    /**
     * A primitive long, so it is 0 rather than null when never set.
     */
    private long timeStamp;

    public ReviewRecord() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getReporterId() {
        return reporterId;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    public String getReportedUserId() {
        return reportedUserId;
    }

    public void setReportedUserId(String reportedUserId) {
        this.reportedUserId = reportedUserId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReportedItemId() {
        return reportedItemId;
    }

    public void setReportedItemId(String reportedItemId) {
        this.reportedItemId = reportedItemId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds a new map with all nine fields under snake_case keys, for example reportedUserId as
     * "reported_user_id". Null strings are put as null values; the timestamp is boxed and always
     * present.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("media_type", mediaType);
        map.put("media_url", mediaUrl);
        map.put("reporter_id", reporterId);
        map.put("reported_user_id", reportedUserId);
        map.put("reference_id", referenceId);
        map.put("reported_item_id", reportedItemId);
        map.put("content", content);
        map.put("time_stamp", timeStamp);
        return map;
    }
}
