/*
 * Mutable bean of twenty-two fields describing one entry with a rating, text, media URLs, author
 * details, votes and a pair of base fields, plus a toMap export. Only a no-argument constructor
 * exists, so every field starts at its default until set. toMap writes seventeen of the fields
 * under snake_case keys; photoUrls, videoUrls, loginType, exists and deviceId stay only on the
 * object.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A user review of a recipe, with its photos and videos. Rows of the "reviews" table.
 */
public class ImageRecord {

    private int entityId;
    private String userId;
    private String entityName;
    /**
     * userRate is a float, and toMap autoboxes it to Float, so a reader of the map gets a Float
     * rather than a Double.
     */
    private float userRate;
    private String userReview;
    /**
     * photoUrls and videoUrls each hold a single string, so callers must join and split any list
     * of several URLs themselves; toMap exports neither.
     */
    private String photoUrls;
    private String videoUrls;
    /**
     * timeStamp is a primitive long, so an unset value reads 0 and toMap exports 0 rather than
     * null.
     */
    private long timeStamp;
    private String userName;
    private String userImageUrl;
    private String entityImage;
    private String tableName;
    /**
     * appId is a string here, so it cannot stand in for an int app id without conversion.
     */
    private String appId;
    private String appName;
    private int premium;
    private int loginType;
    /**
     * voteUp and voteDown are separate counters. Nothing here keeps them non-negative or derives a
     * net score from them.
     */
    private int voteUp;
    private int voteDown;
    /**
     * exists is held only on the object and never enters toMap.
     */
    private boolean exists;
    /**
     * baseUserId and baseTimeStamp are exported alongside userId and timeStamp, so the map carries
     * both pairs even when they hold the same values.
     */
    private String baseUserId;
    private long baseTimeStamp;
    private String deviceId;

    public ImageRecord() {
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

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public float getUserRate() {
        return userRate;
    }

    public void setUserRate(float userRate) {
        this.userRate = userRate;
    }

    public String getUserReview() {
        return userReview;
    }

    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    public String getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(String photoUrls) {
        this.photoUrls = photoUrls;
    }

    public String getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getEntityImage() {
        return entityImage;
    }

    public void setEntityImage(String entityImage) {
        this.entityImage = entityImage;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getVoteUp() {
        return voteUp;
    }

    public void setVoteUp(int voteUp) {
        this.voteUp = voteUp;
    }

    public int getVoteDown() {
        return voteDown;
    }

    public void setVoteDown(int voteDown) {
        this.voteDown = voteDown;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public long getBaseTimeStamp() {
        return baseTimeStamp;
    }

    public void setBaseTimeStamp(long baseTimeStamp) {
        this.baseTimeStamp = baseTimeStamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Each call returns a new HashMap. voteUp and voteDown go under user_review_vote_up and
     * user_review_vote_down, not keys matching their field names, so a key rename must be made
     * here.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("user_id", userId);
        map.put("entity_name", entityName);
        map.put("user_rate", userRate);
        map.put("user_review", userReview);
        map.put("time_stamp", timeStamp);
        map.put("user_name", userName);
        map.put("user_image_url", userImageUrl);
        map.put("entity_image", entityImage);
        map.put("table_name", tableName);
        map.put("app_id", appId);
        map.put("app_name", appName);
        map.put("premium", premium);
        map.put("user_review_vote_up", voteUp);
        map.put("user_review_vote_down", voteDown);
        map.put("base_user_id", baseUserId);
        map.put("base_time_stamp", baseTimeStamp);
        return map;
    }
}
