/*
 * Carries one comment with its optional reply, author details and like state; it is built empty
 * and filled through setters. toMap turns it into a new HashMap of nine keys. userProfile, liked
 * and replyUserName appear in no map and are readable only through their getters. commentReported
 * has a setter but no getter, so the map is the only way its value leaves the object.
 */
package app.language;

import java.util.HashMap;
import java.util.Map;

public class CommentItem {

    private String         userName;
    private String         userId;
    private String         comment;
    private String         commentTimeStamp;
    private String         commentReply;
    private String         replyTimeStamp;
    private int            commentReported;
    private String         userImage;
    private String         userProfile;
    private int            commentsLiked;
    /**
     * Independent of commentsLiked; setting this flag does not change the count.
     */
    private boolean        liked;
    private String         replyUserName;

    public CommentItem() {

    }

    /**
     * Key names mix styles, such as comment_timeStamp beside user_id, so readers of the map must
     * use these exact strings. Unset strings map to null and unset ints to 0. Each call returns a
     * fresh map, so editing it does not touch this object's fields.
     */
    public Map<String, Object> toMap(){

        HashMap<String, Object> result = new HashMap<>();

        result.put("comment",comment);
        result.put("comment_timeStamp",commentTimeStamp);
        result.put("comment_reply",commentReply);
        result.put("comment_reply_timeStamp",replyTimeStamp);
        result.put("comment_reported",commentReported);
        result.put("user_id",userId);
        result.put("user_name",userName);
        result.put("user_image",userImage);
        result.put("comments_liked",commentsLiked);

        return result;
    }

    public String getComment() {
        return comment;
    }

    public int getCommentsLiked() {
        return commentsLiked;
    }

    public String getCommentReply() {
        return commentReply;
    }

    public String getReplyTimeStamp() {
        return replyTimeStamp;
    }

    public String getCommentTimeStamp() {
        return commentTimeStamp;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setCommentsLiked(int commentsLiked) {
        this.commentsLiked = commentsLiked;
    }

    public void setCommentReply(String commentReply) {
        this.commentReply = commentReply;
    }

    public void setReplyTimeStamp(String replyTimeStamp) {
        this.replyTimeStamp = replyTimeStamp;
    }

    public void setCommentReported(int commentReported) {
        this.commentReported = commentReported;
    }

    public void setCommentTimeStamp(String commentTimeStamp) {
        this.commentTimeStamp = commentTimeStamp;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
