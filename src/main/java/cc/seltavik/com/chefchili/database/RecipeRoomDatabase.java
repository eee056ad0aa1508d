package cc.seltavik.com.chefchili.database;

import androidx.room.RoomDatabase;

import app.data.ItemStore;
import app.data.RecipeStore;
import storage.FilterStore;
import storage.TagStore;

/**
 * Room supplies the concrete class and the store instances behind these accessors.
 */
public abstract class RecipeRoomDatabase extends RoomDatabase {
    public abstract RecipeStore recipeStore();
    public abstract ItemStore itemStore();
    public abstract TagStore tagStore();
    public abstract FilterStore filterStore();
}
