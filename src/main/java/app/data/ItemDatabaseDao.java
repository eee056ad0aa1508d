/*
 * Reads and writes shopping list rows with raw SQL on the writable database of the Room instance
 * passed in, one row per recipe and ingredient pair. Every method runs its own statement through
 * db(); items() turns each cursor row into a ShoppingItem and count() reads the first column of
 * the first row. The list can be read grouped by recipe (listItems, then findItemsById) or by base
 * ingredient type (listPending, then findItemsByName). saveItem runs its existence check and its
 * write as two separate statements.
 */
package app.data;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import cc.seltavik.com.chefchili.database.RecipeRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ShoppingItem;

/**
 * The shopping list store of the user database, over its shopping_list table.
 */
public class ItemDatabaseDao implements ItemStore {

    private final RecipeRoomDatabase database;

    public ItemDatabaseDao(RecipeRoomDatabase database) {
        this.database = database;
    }

    /**
     * Returns an empty list: this store needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * getWritableDatabase can open or create the database on its first call, so the first
     * statement run through here may do disk work.
     */
    private SupportSQLiteDatabase db() {
        return database.getOpenHelper().getWritableDatabase();
    }

    private List<ShoppingItem> items(String sql, Object... args) {
        List<ShoppingItem> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails; getColumnIndexOrThrow
        // throws IllegalArgumentException for a missing column, so every query passed here must
        // select all eleven columns read below, which SELECT * does.
        try (Cursor c = db().query(sql, args)) {
            while (c.moveToNext()) {
                ShoppingItem item = new ShoppingItem(c.getInt(c.getColumnIndexOrThrow("recipeId")),
                        c.getString(c.getColumnIndexOrThrow("recipeName")),
                        c.getInt(c.getColumnIndexOrThrow("ingredientId")),
                        c.getString(c.getColumnIndexOrThrow("ingredientName")),
                        c.getString(c.getColumnIndexOrThrow("quantity")),
                        c.getInt(c.getColumnIndexOrThrow("purchased")),
                        c.getString(c.getColumnIndexOrThrow("ingredientUnit")),
                        c.getInt(c.getColumnIndexOrThrow("baseIngId")),
                        c.getString(c.getColumnIndexOrThrow("baseIngType")),
                        c.getString(c.getColumnIndexOrThrow("baseIngSubType")));
                // The row id is set apart from the constructor, which takes only the ten content
                // columns.
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                list.add(item);
            }
        }
        return list;
    }

    private int count(String sql, Object... args) {
        try (Cursor c = db().query(sql, args)) {
            // An empty result gives 0, so a missing row and a stored 0 read the same.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Updates the row of this recipe and ingredient, or adds one when there is none. */
    @Override
    public void saveItem(ShoppingItem item) {
        // The values are in SET order with the two WHERE keys last, and the INSERT lists its
        // columns in that same order so one array serves both statements; reordering either column
        // list would shift every value into the wrong column.
        Object[] values = {item.getRecipeName(), item.getIngredientName(), item.getQuantity(), item.getPurchased(),
                item.getUnit(), item.getBaseIngId(), item.getBaseIngType(), item.getBaseIngSubType(),
                item.getRecipeId(), item.getIngredientId()};
        // A count above 0 means a row for this pair exists; if two or more exist, the UPDATE
        // rewrites all of them alike.
        if (sumItems(item.getRecipeId(), item.getIngredientId()) > 0) {
            db().execSQL("UPDATE shopping_list SET recipeName = ?, ingredientName = ?, quantity = ?, purchased = ?,"
                    + " ingredientUnit = ?, baseIngId = ?, baseIngType = ?, baseIngSubType = ?"
                    + " WHERE recipeId = ? AND ingredientId = ?", values);
        } else {
            db().execSQL("INSERT INTO shopping_list (recipeName, ingredientName, quantity, purchased, ingredientUnit, baseIngId,"
                    + " baseIngType, baseIngSubType, recipeId, ingredientId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
        }
    }

    /** Number of rows of one recipe and ingredient. */
    @Override
    public int sumItems(int keepKey, int columnKey) {
        // keepKey binds to recipeId and columnKey to ingredientId; 0 means no row for the pair.
        return count("SELECT COUNT(*) FROM shopping_list WHERE recipeId = ? AND ingredientId = ?", keepKey, columnKey);
    }

    /** Quantity of one recipe's ingredient. */
    @Override
    public void updateItemLabel(int keepKey, int columnKey, String name) {
        // name is written into the quantity column of the row for recipe keepKey and ingredient
        // columnKey; when no row matches, nothing changes.
        db().execSQL("UPDATE shopping_list SET quantity = ? WHERE recipeId = ? AND ingredientId = ?",
                new Object[]{name, keepKey, columnKey});
    }

    @Override
    public void deleteIngredient(int recipeId, int ingredientId) {
        // Removes only this recipe-ingredient pair; other recipes that hold the same ingredient
        // keep their rows.
        db().execSQL("DELETE FROM shopping_list WHERE recipeId = ? AND ingredientId = ?", new Object[]{recipeId, ingredientId});
    }

    /** All rows of one recipe go. */
    @Override
    public void clearItems(int rid) {
        db().execSQL("DELETE FROM shopping_list WHERE recipeId = ?", new Object[]{rid});
    }

    /** Every row of one ingredient goes (one merged row of the grouped list). */
    @Override
    public void removeItem(int itemId) {
        // Matches on ingredientId, not the row id, so the ingredient leaves every recipe at once.
        db().execSQL("DELETE FROM shopping_list WHERE ingredientId = ?", new Object[]{itemId});
    }

    /** All rows of one base-ingredient group go. */
    @Override
    public void deleteItemsNamed(String itemName) {
        // itemName is matched against baseIngType, the same key listPending groups by and
        // findItemsByName filters on.
        db().execSQL("DELETE FROM shopping_list WHERE baseIngType = ?", new Object[]{itemName});
    }

    /** Purchased state of one recipe's ingredient. */
    @Override
    public int compareItems(int id, int index) {
        // count() returns the purchased column of the first matching row, or 0 when there is none,
        // so a missing row reads like an unpurchased one.
        return count("SELECT purchased FROM shopping_list WHERE recipeId = ? AND ingredientId = ?", id, index);
    }

    /** Purchased state of every row of one ingredient. */
    @Override
    public void updateItemCount(int itemId, int count) {
        // count is written into purchased for every recipe row of ingredient itemId.
        db().execSQL("UPDATE shopping_list SET purchased = ? WHERE ingredientId = ?", new Object[]{count, itemId});
    }

    /** Purchased state of one recipe's ingredient. */
    @Override
    public void moveItem(int itemId, int fromSide, int side) {
        // side is the new purchased value, itemId the recipe id and fromSide the ingredient id;
        // for example moveItem(7, 3, 1) sets purchased to 1 on ingredient 3 of recipe 7.
        db().execSQL("UPDATE shopping_list SET purchased = ? WHERE recipeId = ? AND ingredientId = ?", new Object[]{side, itemId, fromSide});
    }

    /** One row per recipe: the heads of the list grouped by recipe. */
    @Override
    public List<ShoppingItem> listItems() {
        // GROUP BY without an aggregate lets SQLite return any one row per recipe, so only the
        // recipe columns of each head row are dependable; the heads are then sorted by recipe
        // name.
        return items("SELECT * FROM shopping_list GROUP BY recipeId ORDER BY recipeName");
    }

    @Override
    public List<ShoppingItem> findItemsById(int id) {
        // Detail rows of one recipe under a head from listItems, sorted by ingredient name; an
        // unknown id gives an empty list.
        return items("SELECT * FROM shopping_list WHERE recipeId = ? ORDER BY ingredientName", id);
    }

    /** One row per base-ingredient type: the heads of the list grouped by ingredient kind. */
    @Override
    public List<ShoppingItem> listPending() {
        // As with listItems, SQLite picks one arbitrary row per baseIngType, so only that type
        // column identifies the head reliably.
        return items("SELECT * FROM shopping_list GROUP BY baseIngType ORDER BY baseIngType");
    }

    @Override
    public List<ShoppingItem> findItemsByName(String name) {
        // Detail rows of one base-ingredient type, the rows under a head from listPending.
        return items("SELECT * FROM shopping_list WHERE baseIngType = ? ORDER BY ingredientName", name);
    }

    // ---- declared by ItemStore, called by no caller

    @Override public List<ShoppingItem> listArchivedItems() { throw new UnsupportedOperationException(); }
    @Override public List<Integer> listPendingIds() { throw new UnsupportedOperationException(); }
    @Override public void setItemFlag(int type, int keepKey) { throw new UnsupportedOperationException(); }
    @Override public int countItems(int listkey) { throw new UnsupportedOperationException(); }
    @Override public void renameItem(int typeItemKey, String newName) { throw new UnsupportedOperationException(); }
    @Override public List<Integer> listItemIds() { throw new UnsupportedOperationException(); }
    @Override public void setItemNote(int type, String message) { throw new UnsupportedOperationException(); }
    @Override public void deleteItem(ShoppingItem item) { throw new UnsupportedOperationException(); }
    @Override public void renameTags(String label, String isGeneric) { throw new UnsupportedOperationException(); }
    @Override public void insertItem(String name, int listKey, int count, String label, String note) { throw new UnsupportedOperationException(); }
    @Override public void addItemRecord(int listKey, int itemKey, String name, String label) { throw new UnsupportedOperationException(); }
}
