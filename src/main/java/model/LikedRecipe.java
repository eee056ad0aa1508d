/*
 * Plain row holder linking a user to a post by string ids, with an integer row id that defaults to
 * 0.
 */
package model;

/**
 * A channel post the user liked. Rows of the "channel_posts_liked" table.
 */
public class LikedRecipe {

    private int id;
    private String userId;
    private String postId;

    public LikedRecipe() {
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
}
