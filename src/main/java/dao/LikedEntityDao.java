/*
 * Contract that MediaDaoImpl implements with raw SQL: wipe, bulk insert and read every stored
 * comment like.
 */
package dao;

import java.util.List;

import model.LikedEntity;

/**
 * Channel post comments the user liked (table channel_post_comments_liked).
 */
public interface LikedEntityDao {

    void deleteAll();

    void insertAll(List<LikedEntity> comments);

    List<LikedEntity> getAll();
}
