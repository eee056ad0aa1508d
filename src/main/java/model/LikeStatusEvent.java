/*
 * Pairs a numeric id with an integer like status; the values the status may take are not defined
 * or checked here. Both default to 0.
 */
package model;

/**
 * A like or unlike of an article recipe.
 */
public class LikeStatusEvent {

    private int id;
    private int likeStatus;

    public LikeStatusEvent() {
    }

    public LikeStatusEvent(int id, int likeStatus) {
        this.id = id;
        this.likeStatus = likeStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }
}
