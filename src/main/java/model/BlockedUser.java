/*
 * Pairs a user id string with an int status, set through the two-argument constructor or the
 * setters; no status values are checked here.
 */
package model;

/**
 * A user the app user blocked. Rows of the "blocked_user" table.
 */
public class BlockedUser {

    private String userId;
    private int status;

    public BlockedUser() {
    }

    public BlockedUser(String userId, int status) {
        this.userId = userId;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
