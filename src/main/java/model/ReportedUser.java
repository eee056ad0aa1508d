/*
 * Holds a reported user's id, a status and a time stamp, and converts them to a map.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A user the app user reported. Rows of the "reported_user" table.
 */
public class ReportedUser {

    private String userId;
    /**
     * Integer and Long are boxed so both can be null, and the no-argument constructor leaves them
     * null.
     */
    private Integer userStatus;
    private Long timeStamp;

    public ReportedUser() {
    }

    public ReportedUser(String userId, Integer userStatus, Long timeStamp) {
        this.userId = userId;
        this.userStatus = userStatus;
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * New map with three snake_case keys; null fields are kept as null values, not dropped.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("user_status", userStatus);
        map.put("time_stamp", timeStamp);
        return map;
    }
}
