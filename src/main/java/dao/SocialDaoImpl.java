/*
 * Implements both post-like interfaces with raw SQL on channel_posts_liked, opening the
 * RecipeRoomDatabase's writable database on each call. The LikedRecipe methods and the ScoreEntry
 * methods read and write the same rows. insert(ScoreEntry) and insertAll both fill userId and
 * postId, and getLikedPosts returns the same rows as getAll, narrowed to one user and in
 * ScoreEntry form.
 */
package dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.language.ScoreEntry;
import cc.seltavik.com.chefchili.database.RecipeRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.LikedRecipe;

public class SocialDaoImpl implements SocialDao {

    private final RecipeRoomDatabase database;

    public SocialDaoImpl(RecipeRoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private SupportSQLiteDatabase db() {
        return database.getOpenHelper().getWritableDatabase();
    }

    @Override
    public void deleteAll() {
        db().execSQL("DELETE FROM channel_posts_liked");
    }

    @Override
    public void insertAll(List<LikedRecipe> posts) {
        for (LikedRecipe post : posts) {
            // The generated id column is left to the database, so any id set on the objects is not
            // written.
            db().execSQL("INSERT INTO channel_posts_liked (userId, postId) VALUES (?, ?)", new Object[]{post.getUserId(), post.getPostId()});
        }
    }

    @Override
    public List<LikedRecipe> getAll() {
        List<LikedRecipe> list = new ArrayList<>();
        try (Cursor c = db().query("SELECT id, userId, postId FROM channel_posts_liked")) {
            while (c.moveToNext()) {
                LikedRecipe post = new LikedRecipe();
                post.setId(c.getInt(0));
                post.setUserId(c.getString(1));
                post.setPostId(c.getString(2));
                list.add(post);
            }
        }
        return list;
    }

    @Override
    public List<ScoreEntry> getLikedPosts(String userId) {
        List<ScoreEntry> list = new ArrayList<>();
        // Example: rows (7, u1, p9) and (8, u2, p3) with userId u1 give one entry with score 7,
        // title u1 and subtitle p9.
        try (Cursor c = db().query("SELECT id, userId, postId FROM channel_posts_liked WHERE userId = ?", new Object[]{userId})) {
            while (c.moveToNext()) {
                ScoreEntry entry = new ScoreEntry();
                entry.setScore(c.getInt(0));
                entry.setTitle(c.getString(1));
                entry.setSubtitle(c.getString(2));
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public void insert(ScoreEntry entry) {
        db().execSQL("INSERT INTO channel_posts_liked (userId, postId) VALUES (?, ?)", new Object[]{entry.getTitle(), entry.getSubtitle()});
    }

    /**
     * Removes every row of that user and post, duplicates included; no match changes nothing.
     */
    @Override
    public void remove(String userId, String postId) {
        db().execSQL("DELETE FROM channel_posts_liked WHERE userId = ? AND postId = ?", new Object[]{userId, postId});
    }
}
