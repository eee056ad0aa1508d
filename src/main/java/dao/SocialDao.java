/*
 * Adds a per-user lookup, a single insert and removal to LikedRecipeDao, carrying likes in
 * ScoreEntry objects whose score receives the row id.
 */
package dao;

import java.util.List;

import app.language.ScoreEntry;

/**
 * Liked channel posts as the channel screens read them: title is the user id, subtitle the post id.
 */
public interface SocialDao extends LikedRecipeDao {

    List<ScoreEntry> getLikedPosts(String userId);

    void insert(ScoreEntry entry);

    void remove(String userId, String postId);
}
