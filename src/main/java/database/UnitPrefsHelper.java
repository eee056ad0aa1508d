/*
 * Reads unit names and articles from the content database file in the app's files directory, which
 * it opens read-only. One lazily created instance holds the single open connection that every
 * query shares, and nothing here closes it. getUnits turns each row into a UnitItem. Both article
 * queries go through one private mapper that reads seven columns by position, so each query must
 * select them in the same order.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import model.Article;
import model.UnitItem;

/**
 * Units of the unit converter and the articles, read from the content database (chefchili.db).
 */
public class UnitPrefsHelper {

    private static UnitPrefsHelper instance;

    private final SQLiteDatabase db;

    private UnitPrefsHelper(Context context) {
        // The file is opened without a create flag, so it must already exist in the files
        // directory before the first getInstance call.
        db = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), DatabaseHelper.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Synchronized so two threads can't both see null and open two connections. Only the
     * application context is passed on, so the singleton never holds an activity.
     */
    public static synchronized UnitPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UnitPrefsHelper(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<UnitItem> getUnits() {
        ArrayList<UnitItem> list = new ArrayList<>();
        // Names come back sorted and each UnitItem gets only its name. An empty table gives an
        // empty list.
        try (Cursor c = db.rawQuery("SELECT name FROM unit ORDER BY name", null)) {
            while (c.moveToNext()) {
                UnitItem unit = new UnitItem();
                unit.setName(c.getString(0));
                list.add(unit);
            }
        }
        return list;
    }

    /**
     * Columns are read by index: 0 id, 1 date, 2 title, 3 image, 4 description, 5 sort_order, 6
     * recipe_id. The cursor is closed on every exit by the try-with-resources.
     */
    private ArrayList<Article> articles(String sql, String... args) {
        ArrayList<Article> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                Article article = new Article();
                article.setId(c.getInt(0));
                article.setDate(c.getString(1));
                article.setTitle(c.getString(2));
                article.setImage(c.getString(3));
                article.setDescription(c.getString(4));
                article.setSortOrder(c.getInt(5));
                article.setRecipeId(c.getInt(6));
                list.add(article);
            }
        }
        return list;
    }

    /** Articles of one category; a veg or vegan filter keeps the articles marked so. */
    public ArrayList<Article> getArticles(String category, boolean vegOnly, boolean veganOnly) {
        // Each flag is bound as the text "1" or "0", and CAST makes the comparison numeric. With
        // vegOnly false, 0 = 0 holds and the veg column is ignored. With it true, only rows with
        // veg = 1 pass. Both flags true require both columns.
        return articles("SELECT id, date, title, image, description, sort_order, recipe_id FROM article"
                        + " WHERE category = ? AND (CAST(? AS INTEGER) = 0 OR veg = 1) AND (CAST(? AS INTEGER) = 0 OR vegan = 1)"
                        + " ORDER BY sort_order",
                category, vegOnly ? "1" : "0", veganOnly ? "1" : "0");
    }

    /** The recipes an article presents, one row each. */
    public ArrayList<Article> getArticleRecipes(int articleId) {
        // article_id fills the id slot, so every returned Article carries the passed articleId as
        // its id, and only recipe_id tells the rows apart.
        return articles("SELECT article_id, date, title, image, description, sort_order, recipe_id FROM article_recipe"
                + " WHERE article_id = ? ORDER BY sort_order", String.valueOf(articleId));
    }
}
