/*
 * Declares the Room database, with four data-access objects exposed through abstract getters that
 * Room's generated subclass implements. It also wipes stored data itself by listing SQLite tables
 * and deleting their rows.
 */
package cc.seltavik.com.chefchili.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.data.ItemStore;
import app.data.RecipeStore;
import dao.MediaDao;
import dao.SocialDao;

public abstract class RecipeRoomDatabase extends RoomDatabase {
    public abstract RecipeStore getRecipeStore();
    public abstract ItemStore getItemStore();
    public abstract SocialDao getSocialDao();
    public abstract MediaDao getMediaDao();

    /**
     * Room asks each database for this; the generated class in this tree has none. Empties every
     * table Room created.
     */
    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        List<String> tables = new ArrayList<>();
        // Room's bookkeeping table and SQLite's internal tables are left out, so the schema
        // identity record and the autoincrement counters survive the wipe.
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('room_master_table', 'android_metadata', 'sqlite_sequence')")) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // The deletes run only after the try block has closed the cursor. Backtick quoting lets
        // table names that are SQL keywords still work.
        for (String table : tables) {
            db.execSQL("DELETE FROM `" + table + "`");
        }
    }
}
