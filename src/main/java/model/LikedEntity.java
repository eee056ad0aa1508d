/*
 * Plain row holder linking a user, a post and a comment by string ids, plus a numeric row id.
 */
package model;

/**
 * A channel post comment the user liked. Rows of the "channel_post_comments_liked" table.
 */
public class LikedEntity {

    /**
     * Integer row id, separate from the three string ids; 0 until set.
     */
    private int id;
    private String userId;
    private String postId;
    private String commentId;

    public LikedEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
