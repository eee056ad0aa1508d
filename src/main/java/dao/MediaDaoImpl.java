/*
 * Implements both comment-like interfaces with hand-written SQL on the channel_post_comments_liked
 * table. It reaches the RecipeRoomDatabase through its open helper and uses no generated DAO code.
 * Every method asks db() for the writable database and runs one statement, or one per item in
 * insertAll. SummaryItem likes map to columns in insert's order: label to user id, type to post
 * id, text to comment id.
 */
package dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.language.SummaryItem;
import cc.seltavik.com.chefchili.database.RecipeRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.LikedEntity;

public class MediaDaoImpl implements MediaDao {

    private final RecipeRoomDatabase database;

    public MediaDaoImpl(RecipeRoomDatabase database) {
        this.database = database;
    }

    /**
     * Declares no type converters; the empty list returned is immutable.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Asked for on every call instead of being kept in a field.
     */
    private SupportSQLiteDatabase db() {
        return database.getOpenHelper().getWritableDatabase();
    }

    private void insert(String userId, String postId, String commentId) {
        db().execSQL("INSERT INTO channel_post_comments_liked (userId, postId, commentId) VALUES (?, ?, ?)",
                new Object[]{userId, postId, commentId});
    }

    @Override
    public void deleteAll() {
        db().execSQL("DELETE FROM channel_post_comments_liked");
    }

    /**
     * One INSERT per comment, with no transaction around the loop, so rows written before a
     * failing one stay stored; the entities' ids are not written.
     */
    @Override
    public void insertAll(List<LikedEntity> comments) {
        for (LikedEntity comment : comments) {
            insert(comment.getUserId(), comment.getPostId(), comment.getCommentId());
        }
    }

    @Override
    public List<LikedEntity> getAll() {
        List<LikedEntity> list = new ArrayList<>();
        // id is the table's generated key. The cursor closes through try-with-resources even if a
        // getter throws, and an empty table gives an empty list.
        try (Cursor c = db().query("SELECT id, userId, postId, commentId FROM channel_post_comments_liked")) {
            while (c.moveToNext()) {
                LikedEntity comment = new LikedEntity();
                comment.setId(c.getInt(0));
                comment.setUserId(c.getString(1));
                comment.setPostId(c.getString(2));
                comment.setCommentId(c.getString(3));
                list.add(comment);
            }
        }
        return list;
    }

    @Override
    public void insertCommentLike(SummaryItem item) {
        insert(item.getLabel(), item.getType(), item.getText());
    }

    /**
     * Deletes every row that matches all three ids, so a like inserted twice goes in one call; no
     * match changes nothing.
     */
    @Override
    public void remove(String userId, String postId, String commentId) {
        db().execSQL("DELETE FROM channel_post_comments_liked WHERE userId = ? AND postId = ? AND commentId = ?",
                new Object[]{userId, postId, commentId});
    }
}
