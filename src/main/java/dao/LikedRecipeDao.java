/*
 * Contract that SocialDaoImpl implements with raw SQL: wipe, bulk insert and read every liked
 * post.
 */
package dao;

import java.util.List;

import model.LikedRecipe;

/**
 * Channel posts the user liked (table channel_posts_liked).
 */
public interface LikedRecipeDao {

    void deleteAll();

    void insertAll(List<LikedRecipe> posts);

    List<LikedRecipe> getAll();
}
