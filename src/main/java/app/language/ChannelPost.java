/*
 * Holds one record that can describe a channel, a post, or a post together with its channel, and
 * turns it into string-keyed maps. Which constructor is used decides which fields are filled;
 * every other field keeps its Java default of null, zero or false. toChannelMap reads only the
 * channel fields. toPostMap reads the post fields plus the channel name, channel user name and
 * user id, and toPostSummaryMap is toPostMap without those three. Lists are stored and put into
 * the maps by reference, so changing a list after building a map also changes what the map holds.
 */
package app.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPost {

    String caption;

    int privacyType;

    int reported;

    int status;

    int voteUp;

    int voteDown;

    int postCount;

    String channelName;

    String channelUserName;

    String channelProfileUrl;

    String channelCoverUrl;

    /**
     * Kept as a string. The post maps pass it through String.valueOf, so a null value is written
     * as the text "null", while toChannelMap writes it as is, null included.
     */
    String timeStamp;

    /**
     * The same value goes out under user_id in toPostMap and under channel_id in toChannelMap.
     */
    String userId;

    String channelDescription;

    int followersCount;

    int channelStatus;

    /**
     * Read and written only through its accessors; none of the three map builders writes tags, and
     * none writes active either.
     */
    List<String> tags;

    List<String> photoList;

    List<String> videoList;

    List<String> deviceAppLanguage;

    int commentsCount;

    List<String> foodType;

    boolean active;

    public ChannelPost() {

    }

    /**
     * Builds a new HashMap on each call with fifteen keys, all snake_case except timeStamp. Fields
     * never set come out as null for strings and lists and 0 for counts. For example, a record
     * made by the twelve-argument constructor yields null under channel_name, channel_user_name
     * and user_id.
     */
    public Map<String, Object> toPostMap(){

        HashMap<String, Object> result = new HashMap<>();

        result.put("caption",caption);
        result.put("photo_list",photoList);
        result.put("video_list",videoList);
        result.put("privacy_type",privacyType);
        result.put("reported",reported);
        result.put("status",status);
        result.put("timeStamp",String.valueOf(timeStamp));
        result.put("vote_up",voteUp);
        result.put("vote_down",voteDown);
        result.put("device_app_language",deviceAppLanguage);
        result.put("comments_count",commentsCount);
        result.put("channel_name",channelName);
        result.put("channel_user_name",channelUserName);
        result.put("food_type",foodType);
        result.put("user_id",userId);

        return result;
    }

    /**
     * Produces ten channel keys read straight from the fields, so every value is filled only when
     * the record came from the ten-argument constructor or was completed through the channel
     * setters; counts go in as boxed Integers.
     */
    public Map<String, Object> toChannelMap(){

        HashMap<String, Object> result = new HashMap<>();

        result.put("channel_cover_url",channelCoverUrl);
        result.put("channel_profile_url",channelProfileUrl);
        result.put("channel_user_name",channelUserName);
        result.put("channel_followers_count",followersCount);
        result.put("channel_id",userId);
        result.put("channel_name",channelName);
        result.put("channel_post_count",postCount);
        result.put("channel_status",channelStatus);
        result.put("channel_description",channelDescription);
        // Unlike the post maps, no String.valueOf here, so a null timestamp stays null.
        result.put("timeStamp",timeStamp);

        return result;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelCoverUrl() {
        return channelCoverUrl;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getChannelProfileUrl() {
        return channelProfileUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Writes the keys of toPostMap except channel_name, channel_user_name and user_id, giving
     * twelve entries. Those three are the only fields the two post constructors differ in, so both
     * constructors give the same summary for the same post arguments.
     */
    public Map<String, Object> toPostSummaryMap(){

        HashMap<String, Object> result = new HashMap<>();

        result.put("caption",caption);
        result.put("photo_list",photoList);
        result.put("video_list",videoList);
        result.put("privacy_type",privacyType);
        result.put("reported",reported);
        result.put("status",status);
        result.put("timeStamp",String.valueOf(timeStamp));
        result.put("vote_up",voteUp);
        result.put("vote_down",voteDown);
        result.put("device_app_language",deviceAppLanguage);
        result.put("comments_count",commentsCount);
        result.put("food_type",foodType);

        return result;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelCoverUrl(String channelCoverUrl) {
        this.channelCoverUrl = channelCoverUrl;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setChannelProfileUrl(String channelProfileUrl) {
        this.channelProfileUrl = channelProfileUrl;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    /**
     * Fills only the channel fields. Mind the argument order: channelStatus comes first and userId
     * sits between the cover URL and the counts. Adjacent parameters share types, so a swap would
     * still compile.
     */
    public ChannelPost(int channelStatus,String channelName, String channelUserName, String channelProfileUrl, String channelCoverUrl, String userId, int followersCount, int postCount, String channelDescription, String timeStamp) {
        this.channelName = channelName;
        this.channelUserName = channelUserName;
        this.channelProfileUrl = channelProfileUrl;
        this.channelCoverUrl = channelCoverUrl;
        this.userId = userId;
        this.followersCount = followersCount;
        this.postCount = postCount;
        this.channelStatus = channelStatus;
        this.channelDescription = channelDescription;
        this.timeStamp = timeStamp;
    }

    /**
     * Fills the post fields only, leaving channel name, channel user name and user id null. The
     * language and food lists must be ArrayList here although the fields are typed List.
     */
    public ChannelPost(String caption, int privacyType, int reported, int status, int voteUp, int voteDown, String timeStamp, List<String> photoList, List<String> videoList, ArrayList<String> deviceAppLanguage, ArrayList<String> foodType, int commentsCount) {
        this.caption = caption;
        this.privacyType = privacyType;
        this.reported = reported;
        this.status = status;
        this.voteUp = voteUp;
        this.voteDown = voteDown;
        this.timeStamp = timeStamp;
        this.photoList = photoList;
        this.videoList = videoList;
        this.deviceAppLanguage = deviceAppLanguage;
        this.commentsCount = commentsCount;
        this.foodType = foodType;
    }

    /**
     * The twelve post arguments plus the three channel-identity fields, which makes this the only
     * constructor that fills every field toPostMap reads.
     */
    public ChannelPost(String caption, int privacyType, int reported, int status, int voteUp, int voteDown, String timeStamp, List<String> photoList, List<String> videoList, ArrayList<String> deviceAppLanguage, ArrayList<String> foodType, int commentsCount, String channelName, String userId, String channelUserName) {
        this.caption = caption;
        this.privacyType = privacyType;
        this.reported = reported;
        this.status = status;
        this.voteUp = voteUp;
        this.voteDown = voteDown;
        this.timeStamp = timeStamp;
        this.photoList = photoList;
        this.videoList = videoList;
        this.deviceAppLanguage = deviceAppLanguage;
        this.commentsCount = commentsCount;
        this.foodType = foodType;
        this.channelName = channelName;
        this.userId = userId;
        this.channelUserName = channelUserName;
    }

}
