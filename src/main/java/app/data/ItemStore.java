/*
 * Declares a contract for storing and querying ShoppingItem values. Some methods take or return
 * whole items, while others address records by int keys or by name and return plain id lists or
 * int totals. The interface holds no state and fixes no call order; both rest with each
 * implementation.
 */
package app.data;

import java.util.List;

import model.ShoppingItem;

public interface ItemStore {

    void saveItem(ShoppingItem item);

    List<ShoppingItem> findItemsByName(String name);

    void updateItemLabel(int keepKey, int columnKey, String name);

    List<ShoppingItem> listArchivedItems();

    List<Integer> listPendingIds();

    /**
     * Both the current side and the target side are passed in, so an implementation gets the
     * source position from the caller.
     */
    void moveItem(int itemId, int fromSide, int side);

    List<ShoppingItem> listPending();

    void setItemFlag(int type, int keepKey);

    void removeItem(int itemId);

    int countItems(int listkey);

    void renameItem(int typeItemKey, String newName);

    List<Integer> listItemIds();

    void deleteItemsNamed(String itemName);

    int sumItems(int keepKey, int columnKey);

    void setItemNote(int type, String message);

    void deleteItem(ShoppingItem item);

    List<ShoppingItem> listItems();

    /**
     * Returns an int rather than a boolean, and the signature alone fixes no sign convention for
     * the result.
     */
    int compareItems(int id, int index);

    void clearItems(int rid);

    void renameTags(String label, String isGeneric);

    void insertItem(String name, int listKey, int count, String label, String note);

    void updateItemCount(int itemId, int count);

    void addItemRecord(int listKey, int itemKey, String name, String label);

    List<ShoppingItem> findItemsById(int id);

    // Named by its caller; no declaration above fits it.

    void deleteIngredient(int recipeId, int ingredientId);
}
