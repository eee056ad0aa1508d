/*
 * Adds single-like insert and removal to LikedEntityDao; a like is identified by its three ids
 * together.
 */
package dao;

import app.language.SummaryItem;

/**
 * Liked channel post comments: text is the comment id, type the post id, label the user id.
 */
public interface MediaDao extends LikedEntityDao {

    void insertCommentLike(SummaryItem item);

    void remove(String userId, String postId, String commentId);
}
