/*
 * Supplies the concrete Room database: it creates, drops and checks twenty SQLite tables plus
 * Room's bookkeeping table, and hands out one lazily built instance of each of four DAO types. The
 * Room base class calls createOpenHelper and createInvalidationTracker with its configuration.
 * createOpenHelper wraps a RoomOpenHelper.Delegate in the platform open helper, so opening the
 * file runs createAllTables on a new file, the library's migration path (checked afterwards by
 * onValidateSchema) on an older version, and onOpen every time. onOpen stores the connection in
 * mDatabase and starts the invalidation tracker. The tracker's table list, the CREATE statements,
 * the DROP statements and the validation blocks all name the same twenty tables, so they must
 * change together. The four DAO getters share this object as their lock and pass it to each DAO
 * they build.
 */
package cc.seltavik.com.chefchili.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.ItemDatabaseDao;
import app.data.ItemStore;
import app.data.RecipeDatabaseDao;
import app.data.RecipeStore;

import dao.MediaDao;
import dao.MediaDaoImpl;
import dao.SocialDao;
import dao.SocialDaoImpl;

/**
 * Fills in the abstract DAO getters of RecipeRoomDatabase and the hooks the base class calls while
 * it opens the database. All DAO and schema work goes through the single connection that onOpen
 * stores in mDatabase.
 */
public final class RecipeRoomDatabase_Impl extends RecipeRoomDatabase {
  /**
   * Cached recipe DAO, null until the first getRecipeStore call. volatile makes the fully built
   * object visible to threads that read the field outside the lock in the getter's first check;
   * without it, a reader could see the reference before the constructor's writes had landed.
   */
  private volatile RecipeStore recipeStore;

  /**
   * Cached item DAO, filled on the first getItemStore call and volatile for the same unlocked
   * first read.
   */
  private volatile ItemStore itemStore;

  /**
   * Cached media DAO, created on the first getMediaDao call and never replaced after that.
   */
  private volatile MediaDao mediaDao;

  /**
   * Cached social DAO, created on the first getSocialDao call and never replaced after that.
   */
  private volatile SocialDao socialDao;

  /**
   * Double-checked lazy creation. The unlocked read returns the cached DAO on the fast path, and
   * only early callers enter synchronized(this). Inside, the second null check stops two threads
   * that both saw null from each building a SocialDaoImpl. The lock is this database object, which
   * the other three getters also use, so building one DAO briefly blocks building another.
   */
  @Override
  public SocialDao getSocialDao() {
    if (socialDao != null) {
      return socialDao;
    } else {
      synchronized(this) {
        if(socialDao == null) {
          // The DAO receives this database, so its queries run through the connection and
          // invalidation tracker that this class owns.
          socialDao = new SocialDaoImpl(this);
        }
        return socialDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getSocialDao. After the first call, every caller gets the one
   * MediaDaoImpl built under the lock.
   */
  @Override
  public MediaDao getMediaDao() {
    if (mediaDao != null) {
      return mediaDao;
    } else {
      synchronized(this) {
        if(mediaDao == null) {
          mediaDao = new MediaDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }

  /**
   * The RecipeStore interface is filled by RecipeDatabaseDao, and getRequiredTypeConverters pairs
   * those same two classes. The instance is built once under the shared lock and then returned
   * without locking.
   */
  @Override
  public RecipeStore getRecipeStore() {
    if (recipeStore != null) {
      return recipeStore;
    } else {
      synchronized(this) {
        if(recipeStore == null) {
          recipeStore = new RecipeDatabaseDao(this);
        }
        return recipeStore;
      }
    }
  }

  /**
   * ItemStore is backed by ItemDatabaseDao. The pattern matches the other getters: the first null
   * check is unlocked, and the second, inside synchronized(this), guarantees that a single
   * instance is ever stored.
   */
  @Override
  public ItemStore getItemStore() {
    if (itemStore != null) {
      return itemStore;
    } else {
      synchronized(this) {
        if(itemStore == null) {
          itemStore = new ItemDatabaseDao(this);
        }
        return itemStore;
      }
    }
  }

  /**
   * Registers the tables whose writes the tracker records, so observers of those tables can be
   * told about changes. Both maps are empty with capacity 0: no full-text shadow tables map to
   * content tables, and no views depend on base tables. A table added to createAllTables must also
   * be named here for its changes to be tracked.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // These twenty names match, one for one, the tables created in createAllTables and dropped in
    // dropAllTables. room_master_table is left out because only the library itself reads it.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "recipe","recent_recipes","contributed_recipe","reviews","cross_app","cross_app_used","shopping_list","menu_feature","reviews_relation","media_relation","media_vote_count","blocked_user","blocked_device","reported_user","type_of_diet","frequent_activities","recipe_video","festival","channel_post_comments_liked","channel_posts_liked");
  }

  /**
   * Builds the helper that opens the SQLite file. RoomOpenHelper sits between the platform
   * callbacks and the delegate below, and decides whether to create, migrate or just open the file
   * based on the stored version and identity string.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 18 passed to the Delegate is the schema version. When a file's stored version differs,
    // the library runs its migration path and then onValidateSchema, instead of treating the file
    // as new.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      // Builds the full schema on a new file. Every statement uses IF NOT EXISTS, so running it
      // after dropAllTables, or on a file that already has some tables, does not fail on tables
      // that are present. The column types and NOT NULL flags here must agree exactly with the
      // TableInfo.Column entries in onValidateSchema, or validation reports a mismatch after the
      // next migration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed on recipe_id through a table-level PRIMARY KEY without AUTOINCREMENT. TEXT columns
        // are nullable, while every INTEGER and REAL column is NOT NULL. cookingTime is TEXT here
        // but INTEGER in contributed_recipe, so values cannot be copied between the two without
        // conversion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`recipe_id` INTEGER NOT NULL, `recipe_name` TEXT, `globalRate` TEXT, `image` TEXT, `favorite` INTEGER NOT NULL, `syncedWithFirebase` INTEGER NOT NULL, `free` INTEGER NOT NULL, `Liqueur` INTEGER NOT NULL, `type_of_diet` TEXT, `beef_flag` INTEGER NOT NULL, `pork_flag` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `servings` INTEGER NOT NULL, `cookingTime` TEXT, `course` TEXT, `food_type` TEXT, `taste_bud` TEXT, `base_ing` TEXT, `action` TEXT, `is_vegan` INTEGER NOT NULL, `is_veg` INTEGER NOT NULL, `is_nonveg` INTEGER NOT NULL, `calories` REAL NOT NULL, `keto_phases` TEXT, `favorite_count` INTEGER NOT NULL, `current_view_count` INTEGER NOT NULL, `preparationVideo` TEXT, `current_selection` INTEGER NOT NULL, `festival` TEXT, `appliance` TEXT, `eating_time` TEXT, PRIMARY KEY(`recipe_id`))");
        // AUTOINCREMENT makes SQLite track the highest id in sqlite_sequence and never hand out an
        // id from a deleted row again. recipe_id has no uniqueness rule, so the same recipe can
        // appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_recipes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recipe_id` INTEGER NOT NULL)");
        // fromDB is the only INTEGER column in this table declared without NOT NULL, so it can
        // store null. Its Column entry in onValidateSchema carries notNull false to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contributed_recipe` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `userName` TEXT, `recipeName` TEXT, `recipeImageName` TEXT, `servings` INTEGER NOT NULL, `cookingTime` INTEGER NOT NULL, `ingredients` TEXT, `preparationSteps` TEXT, `fromDB` INTEGER, `imagePath` TEXT, `videoPath` TEXT, `contributeTime` TEXT, `language` TEXT)");
        // The composite key (recipeId, userId) allows one row per user per recipe. A second insert
        // for the same pair violates the key. rate is REAL NOT NULL, so a missing rating must be
        // stored as a number, not null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reviews` (`recipeId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `recipeName` TEXT, `rate` REAL NOT NULL, `review` TEXT, `userPhoto` TEXT, `userVideo` TEXT, `timeStamp` INTEGER NOT NULL, `userName` TEXT, `userImageUrl` TEXT, `recipeImage` TEXT, `tableName` TEXT, `appId` TEXT, `appName` TEXT, `free` INTEGER NOT NULL, `isAnonymous` INTEGER NOT NULL, `reviewVoteUp` INTEGER NOT NULL, `reviewVoteDown` INTEGER NOT NULL, `isReviewVoted` INTEGER NOT NULL, `baseUserId` TEXT, `baseTimeStamp` INTEGER NOT NULL, PRIMARY KEY(`recipeId`, `userId`))");
        // One row per appId. The three is* flags and the three *Interval counts are NOT NULL
        // integers, while every URL column may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cross_app` (`appId` INTEGER NOT NULL, `appName` TEXT, `appLogoUrl` TEXT, `factfileUrl` TEXT, `featuredUrl` TEXT, `flyerUrl` TEXT, `appStoreUrl` TEXT, `isFactfile` INTEGER NOT NULL, `isFeatured` INTEGER NOT NULL, `isFlyer` INTEGER NOT NULL, `factfileInterval` INTEGER NOT NULL, `featuredInterval` INTEGER NOT NULL, `flyerInterval` INTEGER NOT NULL, PRIMARY KEY(`appId`))");
        // Shares appId as its key with cross_app, but the two tables are independent: no foreign
        // key links them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cross_app_used` (`appId` INTEGER NOT NULL, `appName` TEXT, `appStoreUrl` TEXT, PRIMARY KEY(`appId`))");
        // The autoincrement id is the only key, so the same recipeId and ingredientId pair can be
        // listed more than once. purchased and baseIngId are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shopping_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recipeId` INTEGER NOT NULL, `ingredientId` INTEGER NOT NULL, `recipeName` TEXT, `ingredientName` TEXT, `quantity` TEXT, `purchased` INTEGER NOT NULL, `ingredientUnit` TEXT, `baseIngId` INTEGER NOT NULL, `baseIngType` TEXT, `baseIngSubType` TEXT)");
        // Keyed on a caller-supplied id. startDate and endDate are stored as nullable TEXT rather
        // than as integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu_feature` (`id` INTEGER NOT NULL, `name` TEXT, `status` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `query` TEXT, `iconUrl` TEXT, PRIMARY KEY(`id`))");
        // timestamp is not part of the key here, so each (recipeId, userId) pair holds a single
        // row with one timestamp. Compare media_relation, where timestamp is part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reviews_relation` (`recipeId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `likeStatus` INTEGER NOT NULL, `reportStatus` INTEGER NOT NULL, PRIMARY KEY(`recipeId`, `userId`))");
        // timestamp is the third key column, so the same user can have several rows for one
        // recipe, differing only in timestamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_relation` (`recipeId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `likeStatus` INTEGER NOT NULL, `reportStatus` INTEGER NOT NULL, PRIMARY KEY(`recipeId`, `userId`, `timestamp`))");
        // The key lists recipeId, userId and timestamp in that order even though timestamp is the
        // last column in the table. Validation therefore gives timestamp key position 3.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_vote_count` (`recipeId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `voteUp` INTEGER NOT NULL, `voteDown` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`recipeId`, `userId`, `timestamp`))");
        // Single TEXT key. Because userId is NOT NULL, a null id is rejected instead of forming a
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_user` (`userId` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Same shape as blocked_user, keyed on a NOT NULL TEXT deviceId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_device` (`deviceId` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
        // One row per userId, with a NOT NULL timestamp beside the status.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reported_user` (`userId` TEXT NOT NULL, `status` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Keyed on id. selection and count are NOT NULL integers, and only name may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `type_of_diet` (`id` INTEGER NOT NULL, `name` TEXT, `selection` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key is the TEXT activity value itself, so each distinct activity string has at most
        // one row and one count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `frequent_activities` (`activity` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`activity`))");
        // The composite key (recipeId, url) lets one recipe hold many URLs, while each URL appears
        // only once per recipe. language is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_video` (`recipeId` INTEGER NOT NULL, `url` TEXT NOT NULL, `language` TEXT, PRIMARY KEY(`recipeId`, `url`))");
        // The backticks around order let an SQL keyword serve as a column name. Any hand-written
        // query that touches this column must quote it the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `festival` (`id` INTEGER NOT NULL, `filterStatus` INTEGER NOT NULL, `order` INTEGER NOT NULL, `recipe_count` INTEGER NOT NULL, `recipe_count_veg` INTEGER NOT NULL, `recipe_count_vegan` INTEGER NOT NULL, `recipe_count_non_veg` INTEGER NOT NULL, `name` TEXT, `type` TEXT, `impact` TEXT, `image` TEXT, `filter_image` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The autoincrement id is the only key, so nothing at the schema level stops the same
        // userId, postId and commentId from being stored twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_post_comments_liked` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `postId` TEXT NOT NULL, `commentId` TEXT NOT NULL)");
        // userId is declared before id, but id is still the key. Column order in the statement has
        // no effect on validation, which compares by name and key position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_posts_liked` (`userId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT NOT NULL)");
        // Room's own bookkeeping table. It is not backticked, and it is not in the tracker list or
        // in dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. The stored string must equal the
        // first string passed to RoomOpenHelper at the end of this method, which compares the two
        // when it opens an existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1aa2555628986f23cdd27afd993e361e')");
      }

      // Drops the twenty app tables but keeps room_master_table. Each registered callback then
      // hears about the destructive migration, after the drops, so callbacks see the emptied
      // schema. mCallbacks is null when no callbacks were registered, hence the check. The index
      // loop reads the size once before iterating.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `recipe`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_recipes`");
        _db.execSQL("DROP TABLE IF EXISTS `contributed_recipe`");
        _db.execSQL("DROP TABLE IF EXISTS `reviews`");
        _db.execSQL("DROP TABLE IF EXISTS `cross_app`");
        _db.execSQL("DROP TABLE IF EXISTS `cross_app_used`");
        _db.execSQL("DROP TABLE IF EXISTS `shopping_list`");
        _db.execSQL("DROP TABLE IF EXISTS `menu_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `reviews_relation`");
        _db.execSQL("DROP TABLE IF EXISTS `media_relation`");
        _db.execSQL("DROP TABLE IF EXISTS `media_vote_count`");
        _db.execSQL("DROP TABLE IF EXISTS `blocked_user`");
        _db.execSQL("DROP TABLE IF EXISTS `blocked_device`");
        _db.execSQL("DROP TABLE IF EXISTS `reported_user`");
        _db.execSQL("DROP TABLE IF EXISTS `type_of_diet`");
        _db.execSQL("DROP TABLE IF EXISTS `frequent_activities`");
        _db.execSQL("DROP TABLE IF EXISTS `recipe_video`");
        _db.execSQL("DROP TABLE IF EXISTS `festival`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_post_comments_liked`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_posts_liked`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and passes the freshly built database to each
      // registered callback, in registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called each time the file is opened, new or existing, after any create or migration work
      // has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before internalInitInvalidationTracker because that call sets up the
        // invalidation tracker against this connection. Callbacks run afterwards, so anything they
        // query already has change tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // No work is needed before migrations run, so this hook is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Drops any triggers the library uses to keep full-text tables in step with their content
        // tables. This schema declares no such tables, which matches the empty shadow-table map in
        // createInvalidationTracker.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table, in the same order as createAllTables, against what its entity expects.
      // The first mismatch returns an invalid result naming the table and entity class, with both
      // descriptions, and later tables are not read. Each Column takes name, declared type,
      // notNull, key position (0 for none, 1 upward for its place in the key), default value and a
      // source marker.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 31 equals the number of columns put below. A column missing on disk, an
        // extra column, or one differing in type or nullability makes the equals check fail.
        final HashMap<String, TableInfo.Column> _columnsRecipe = new HashMap<String, TableInfo.Column>(31);
        // recipe_id has key position 1 as the single key column. Every other recipe entry uses 0.
        _columnsRecipe.put("recipe_id", new TableInfo.Column("recipe_id", "INTEGER", true, 1, null, 1));
        _columnsRecipe.put("recipe_name", new TableInfo.Column("recipe_name", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("globalRate", new TableInfo.Column("globalRate", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("syncedWithFirebase", new TableInfo.Column("syncedWithFirebase", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("Liqueur", new TableInfo.Column("Liqueur", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("type_of_diet", new TableInfo.Column("type_of_diet", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("beef_flag", new TableInfo.Column("beef_flag", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("pork_flag", new TableInfo.Column("pork_flag", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("servings", new TableInfo.Column("servings", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("cookingTime", new TableInfo.Column("cookingTime", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("course", new TableInfo.Column("course", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("food_type", new TableInfo.Column("food_type", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("taste_bud", new TableInfo.Column("taste_bud", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("base_ing", new TableInfo.Column("base_ing", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("is_vegan", new TableInfo.Column("is_vegan", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("is_veg", new TableInfo.Column("is_veg", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("is_nonveg", new TableInfo.Column("is_nonveg", "INTEGER", true, 0, null, 1));
        // calories is the only REAL column in recipe and is notNull true, matching REAL NOT NULL
        // in createAllTables.
        _columnsRecipe.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, 1));
        _columnsRecipe.put("keto_phases", new TableInfo.Column("keto_phases", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("favorite_count", new TableInfo.Column("favorite_count", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("current_view_count", new TableInfo.Column("current_view_count", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("preparationVideo", new TableInfo.Column("preparationVideo", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("current_selection", new TableInfo.Column("current_selection", "INTEGER", true, 0, null, 1));
        _columnsRecipe.put("festival", new TableInfo.Column("festival", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("appliance", new TableInfo.Column("appliance", "TEXT", false, 0, null, 1));
        _columnsRecipe.put("eating_time", new TableInfo.Column("eating_time", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected for this table. The other tables follow the same
        // pattern with empty sets.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecipe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecipe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecipe = new TableInfo("recipe", _columnsRecipe, _foreignKeysRecipe, _indicesRecipe);
        // TableInfo.read inspects the live table through the open connection. If the table is
        // absent, the result has no columns, so it cannot equal the expected description.
        final TableInfo _existingRecipe = TableInfo.read(_db, "recipe");
        if (! _infoRecipe.equals(_existingRecipe)) {
          // The message names the table, then the entity class in parentheses, followed by
          // Expected and Found dumps. A maintainer can diff the two dumps to see which column
          // drifted.
          return new RoomOpenHelper.ValidationResult(false, "recipe(cc.seltavik.com.chefchili.dto.RecipeListPojo).\n"
                  + " Expected:\n" + _infoRecipe + "\n"
                  + " Found:\n" + _existingRecipe);
        }
        // id has key position 1, matching its INTEGER PRIMARY KEY. AUTOINCREMENT is not part of
        // this description, so it is not checked here.
        final HashMap<String, TableInfo.Column> _columnsRecentRecipes = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentRecipes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRecentRecipes.put("recipe_id", new TableInfo.Column("recipe_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentRecipes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentRecipes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentRecipes = new TableInfo("recent_recipes", _columnsRecentRecipes, _foreignKeysRecentRecipes, _indicesRecentRecipes);
        final TableInfo _existingRecentRecipes = TableInfo.read(_db, "recent_recipes");
        if (! _infoRecentRecipes.equals(_existingRecentRecipes)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_recipes(cc.seltavik.com.chefchili.dto.RecentRecipesEntity).\n"
                  + " Expected:\n" + _infoRecentRecipes + "\n"
                  + " Found:\n" + _existingRecentRecipes);
        }
        // 14 columns. fromDB carries notNull false because of its nullable declaration. If a
        // migration made it NOT NULL, the file would report notNull true and validation would fail
        // on this table.
        final HashMap<String, TableInfo.Column> _columnsContributedRecipe = new HashMap<String, TableInfo.Column>(14);
        _columnsContributedRecipe.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContributedRecipe.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("recipeName", new TableInfo.Column("recipeName", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("recipeImageName", new TableInfo.Column("recipeImageName", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("servings", new TableInfo.Column("servings", "INTEGER", true, 0, null, 1));
        // cookingTime is expected as INTEGER notNull here, unlike the TEXT nullable column of the
        // same name in recipe.
        _columnsContributedRecipe.put("cookingTime", new TableInfo.Column("cookingTime", "INTEGER", true, 0, null, 1));
        _columnsContributedRecipe.put("ingredients", new TableInfo.Column("ingredients", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("preparationSteps", new TableInfo.Column("preparationSteps", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("fromDB", new TableInfo.Column("fromDB", "INTEGER", false, 0, null, 1));
        _columnsContributedRecipe.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("contributeTime", new TableInfo.Column("contributeTime", "TEXT", false, 0, null, 1));
        _columnsContributedRecipe.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContributedRecipe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContributedRecipe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContributedRecipe = new TableInfo("contributed_recipe", _columnsContributedRecipe, _foreignKeysContributedRecipe, _indicesContributedRecipe);
        final TableInfo _existingContributedRecipe = TableInfo.read(_db, "contributed_recipe");
        if (! _infoContributedRecipe.equals(_existingContributedRecipe)) {
          return new RoomOpenHelper.ValidationResult(false, "contributed_recipe(cc.seltavik.com.chefchili.dto.ContributedRecipe).\n"
                  + " Expected:\n" + _infoContributedRecipe + "\n"
                  + " Found:\n" + _existingContributedRecipe);
        }
        // 21 columns. recipeId has key position 1 and userId position 2, mirroring PRIMARY
        // KEY(recipeId, userId). A table keyed in the reverse order would report swapped positions
        // and fail.
        final HashMap<String, TableInfo.Column> _columnsReviews = new HashMap<String, TableInfo.Column>(21);
        _columnsReviews.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 1, null, 1));
        _columnsReviews.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        _columnsReviews.put("recipeName", new TableInfo.Column("recipeName", "TEXT", false, 0, null, 1));
        _columnsReviews.put("rate", new TableInfo.Column("rate", "REAL", true, 0, null, 1));
        _columnsReviews.put("review", new TableInfo.Column("review", "TEXT", false, 0, null, 1));
        _columnsReviews.put("userPhoto", new TableInfo.Column("userPhoto", "TEXT", false, 0, null, 1));
        _columnsReviews.put("userVideo", new TableInfo.Column("userVideo", "TEXT", false, 0, null, 1));
        _columnsReviews.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsReviews.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsReviews.put("userImageUrl", new TableInfo.Column("userImageUrl", "TEXT", false, 0, null, 1));
        _columnsReviews.put("recipeImage", new TableInfo.Column("recipeImage", "TEXT", false, 0, null, 1));
        _columnsReviews.put("tableName", new TableInfo.Column("tableName", "TEXT", false, 0, null, 1));
        _columnsReviews.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, 1));
        _columnsReviews.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        _columnsReviews.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, 1));
        _columnsReviews.put("isAnonymous", new TableInfo.Column("isAnonymous", "INTEGER", true, 0, null, 1));
        _columnsReviews.put("reviewVoteUp", new TableInfo.Column("reviewVoteUp", "INTEGER", true, 0, null, 1));
        _columnsReviews.put("reviewVoteDown", new TableInfo.Column("reviewVoteDown", "INTEGER", true, 0, null, 1));
        _columnsReviews.put("isReviewVoted", new TableInfo.Column("isReviewVoted", "INTEGER", true, 0, null, 1));
        _columnsReviews.put("baseUserId", new TableInfo.Column("baseUserId", "TEXT", false, 0, null, 1));
        _columnsReviews.put("baseTimeStamp", new TableInfo.Column("baseTimeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReviews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReviews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReviews = new TableInfo("reviews", _columnsReviews, _foreignKeysReviews, _indicesReviews);
        final TableInfo _existingReviews = TableInfo.read(_db, "reviews");
        if (! _infoReviews.equals(_existingReviews)) {
          return new RoomOpenHelper.ValidationResult(false, "reviews(cc.seltavik.com.chefchili.dto.FirebaseReviewsDto).\n"
                  + " Expected:\n" + _infoReviews + "\n"
                  + " Found:\n" + _existingReviews);
        }
        // 13 columns with appId as the sole key. The three flags and three intervals are notNull
        // true, and the URL columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsCrossApp = new HashMap<String, TableInfo.Column>(13);
        _columnsCrossApp.put("appId", new TableInfo.Column("appId", "INTEGER", true, 1, null, 1));
        _columnsCrossApp.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        _columnsCrossApp.put("appLogoUrl", new TableInfo.Column("appLogoUrl", "TEXT", false, 0, null, 1));
        _columnsCrossApp.put("factfileUrl", new TableInfo.Column("factfileUrl", "TEXT", false, 0, null, 1));
        _columnsCrossApp.put("featuredUrl", new TableInfo.Column("featuredUrl", "TEXT", false, 0, null, 1));
        _columnsCrossApp.put("flyerUrl", new TableInfo.Column("flyerUrl", "TEXT", false, 0, null, 1));
        _columnsCrossApp.put("appStoreUrl", new TableInfo.Column("appStoreUrl", "TEXT", false, 0, null, 1));
        _columnsCrossApp.put("isFactfile", new TableInfo.Column("isFactfile", "INTEGER", true, 0, null, 1));
        _columnsCrossApp.put("isFeatured", new TableInfo.Column("isFeatured", "INTEGER", true, 0, null, 1));
        _columnsCrossApp.put("isFlyer", new TableInfo.Column("isFlyer", "INTEGER", true, 0, null, 1));
        _columnsCrossApp.put("factfileInterval", new TableInfo.Column("factfileInterval", "INTEGER", true, 0, null, 1));
        _columnsCrossApp.put("featuredInterval", new TableInfo.Column("featuredInterval", "INTEGER", true, 0, null, 1));
        _columnsCrossApp.put("flyerInterval", new TableInfo.Column("flyerInterval", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrossApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrossApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrossApp = new TableInfo("cross_app", _columnsCrossApp, _foreignKeysCrossApp, _indicesCrossApp);
        final TableInfo _existingCrossApp = TableInfo.read(_db, "cross_app");
        if (! _infoCrossApp.equals(_existingCrossApp)) {
          return new RoomOpenHelper.ValidationResult(false, "cross_app(cc.seltavik.com.chefchili.dto.FirebaseCrossAppDto).\n"
                  + " Expected:\n" + _infoCrossApp + "\n"
                  + " Found:\n" + _existingCrossApp);
        }
        // Three columns. Only appId is notNull, at key position 1.
        final HashMap<String, TableInfo.Column> _columnsCrossAppUsed = new HashMap<String, TableInfo.Column>(3);
        _columnsCrossAppUsed.put("appId", new TableInfo.Column("appId", "INTEGER", true, 1, null, 1));
        _columnsCrossAppUsed.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        _columnsCrossAppUsed.put("appStoreUrl", new TableInfo.Column("appStoreUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrossAppUsed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrossAppUsed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrossAppUsed = new TableInfo("cross_app_used", _columnsCrossAppUsed, _foreignKeysCrossAppUsed, _indicesCrossAppUsed);
        final TableInfo _existingCrossAppUsed = TableInfo.read(_db, "cross_app_used");
        if (! _infoCrossAppUsed.equals(_existingCrossAppUsed)) {
          return new RoomOpenHelper.ValidationResult(false, "cross_app_used(cc.seltavik.com.chefchili.dto.FirebaseCrossAppUsedDto).\n"
                  + " Expected:\n" + _infoCrossAppUsed + "\n"
                  + " Found:\n" + _existingCrossAppUsed);
        }
        // 11 columns. id is the key, and recipeId, ingredientId, purchased and baseIngId are the
        // remaining notNull entries.
        final HashMap<String, TableInfo.Column> _columnsShoppingList = new HashMap<String, TableInfo.Column>(11);
        _columnsShoppingList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsShoppingList.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 0, null, 1));
        _columnsShoppingList.put("ingredientId", new TableInfo.Column("ingredientId", "INTEGER", true, 0, null, 1));
        _columnsShoppingList.put("recipeName", new TableInfo.Column("recipeName", "TEXT", false, 0, null, 1));
        _columnsShoppingList.put("ingredientName", new TableInfo.Column("ingredientName", "TEXT", false, 0, null, 1));
        _columnsShoppingList.put("quantity", new TableInfo.Column("quantity", "TEXT", false, 0, null, 1));
        _columnsShoppingList.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, 1));
        _columnsShoppingList.put("ingredientUnit", new TableInfo.Column("ingredientUnit", "TEXT", false, 0, null, 1));
        _columnsShoppingList.put("baseIngId", new TableInfo.Column("baseIngId", "INTEGER", true, 0, null, 1));
        _columnsShoppingList.put("baseIngType", new TableInfo.Column("baseIngType", "TEXT", false, 0, null, 1));
        _columnsShoppingList.put("baseIngSubType", new TableInfo.Column("baseIngSubType", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoppingList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoppingList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoppingList = new TableInfo("shopping_list", _columnsShoppingList, _foreignKeysShoppingList, _indicesShoppingList);
        final TableInfo _existingShoppingList = TableInfo.read(_db, "shopping_list");
        if (! _infoShoppingList.equals(_existingShoppingList)) {
          return new RoomOpenHelper.ValidationResult(false, "shopping_list(cc.seltavik.com.chefchili.dto.ShoppingListDto).\n"
                  + " Expected:\n" + _infoShoppingList + "\n"
                  + " Found:\n" + _existingShoppingList);
        }
        // Seven columns keyed on id. status is the only other notNull column.
        final HashMap<String, TableInfo.Column> _columnsMenuFeature = new HashMap<String, TableInfo.Column>(7);
        _columnsMenuFeature.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMenuFeature.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMenuFeature.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsMenuFeature.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsMenuFeature.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsMenuFeature.put("query", new TableInfo.Column("query", "TEXT", false, 0, null, 1));
        _columnsMenuFeature.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuFeature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuFeature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuFeature = new TableInfo("menu_feature", _columnsMenuFeature, _foreignKeysMenuFeature, _indicesMenuFeature);
        final TableInfo _existingMenuFeature = TableInfo.read(_db, "menu_feature");
        if (! _infoMenuFeature.equals(_existingMenuFeature)) {
          return new RoomOpenHelper.ValidationResult(false, "menu_feature(cc.seltavik.com.chefchili.dto.FirebaseMenuFeatureDto).\n"
                  + " Expected:\n" + _infoMenuFeature + "\n"
                  + " Found:\n" + _existingMenuFeature);
        }
        // The key is recipeId then userId. timestamp has position 0 here, whereas media_relation
        // gives its timestamp position 3, because only that table includes it in the key.
        final HashMap<String, TableInfo.Column> _columnsReviewsRelation = new HashMap<String, TableInfo.Column>(5);
        _columnsReviewsRelation.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 1, null, 1));
        _columnsReviewsRelation.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        _columnsReviewsRelation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsReviewsRelation.put("likeStatus", new TableInfo.Column("likeStatus", "INTEGER", true, 0, null, 1));
        _columnsReviewsRelation.put("reportStatus", new TableInfo.Column("reportStatus", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReviewsRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReviewsRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReviewsRelation = new TableInfo("reviews_relation", _columnsReviewsRelation, _foreignKeysReviewsRelation, _indicesReviewsRelation);
        final TableInfo _existingReviewsRelation = TableInfo.read(_db, "reviews_relation");
        if (! _infoReviewsRelation.equals(_existingReviewsRelation)) {
          return new RoomOpenHelper.ValidationResult(false, "reviews_relation(cc.seltavik.com.chefchili.dto.FirebaseReviewsRelationDto).\n"
                  + " Expected:\n" + _infoReviewsRelation + "\n"
                  + " Found:\n" + _existingReviewsRelation);
        }
        // Three key columns with positions 1, 2 and 3 in the order of PRIMARY KEY(recipeId,
        // userId, timestamp).
        final HashMap<String, TableInfo.Column> _columnsMediaRelation = new HashMap<String, TableInfo.Column>(5);
        _columnsMediaRelation.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 1, null, 1));
        _columnsMediaRelation.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        _columnsMediaRelation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 3, null, 1));
        _columnsMediaRelation.put("likeStatus", new TableInfo.Column("likeStatus", "INTEGER", true, 0, null, 1));
        _columnsMediaRelation.put("reportStatus", new TableInfo.Column("reportStatus", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaRelation = new TableInfo("media_relation", _columnsMediaRelation, _foreignKeysMediaRelation, _indicesMediaRelation);
        final TableInfo _existingMediaRelation = TableInfo.read(_db, "media_relation");
        if (! _infoMediaRelation.equals(_existingMediaRelation)) {
          return new RoomOpenHelper.ValidationResult(false, "media_relation(cc.seltavik.com.chefchili.dto.FirebaseMediaRelationDto).\n"
                  + " Expected:\n" + _infoMediaRelation + "\n"
                  + " Found:\n" + _existingMediaRelation);
        }
        // timestamp is put last in the map but keeps key position 3. Map order is irrelevant, and
        // the position numbers alone carry the key order.
        final HashMap<String, TableInfo.Column> _columnsMediaVoteCount = new HashMap<String, TableInfo.Column>(5);
        _columnsMediaVoteCount.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 1, null, 1));
        _columnsMediaVoteCount.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        _columnsMediaVoteCount.put("voteUp", new TableInfo.Column("voteUp", "INTEGER", true, 0, null, 1));
        _columnsMediaVoteCount.put("voteDown", new TableInfo.Column("voteDown", "INTEGER", true, 0, null, 1));
        _columnsMediaVoteCount.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaVoteCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaVoteCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaVoteCount = new TableInfo("media_vote_count", _columnsMediaVoteCount, _foreignKeysMediaVoteCount, _indicesMediaVoteCount);
        final TableInfo _existingMediaVoteCount = TableInfo.read(_db, "media_vote_count");
        if (! _infoMediaVoteCount.equals(_existingMediaVoteCount)) {
          return new RoomOpenHelper.ValidationResult(false, "media_vote_count(cc.seltavik.com.chefchili.dto.FirebaseMediaVoteCountDto).\n"
                  + " Expected:\n" + _infoMediaVoteCount + "\n"
                  + " Found:\n" + _existingMediaVoteCount);
        }
        // userId is TEXT notNull at key position 1, and status is a plain notNull integer.
        final HashMap<String, TableInfo.Column> _columnsBlockedUser = new HashMap<String, TableInfo.Column>(2);
        _columnsBlockedUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsBlockedUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockedUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockedUser = new TableInfo("blocked_user", _columnsBlockedUser, _foreignKeysBlockedUser, _indicesBlockedUser);
        final TableInfo _existingBlockedUser = TableInfo.read(_db, "blocked_user");
        if (! _infoBlockedUser.equals(_existingBlockedUser)) {
          return new RoomOpenHelper.ValidationResult(false, "blocked_user(cc.seltavik.com.chefchili.dto.FirebaseBlockedUserList).\n"
                  + " Expected:\n" + _infoBlockedUser + "\n"
                  + " Found:\n" + _existingBlockedUser);
        }
        // Same shape as blocked_user, with deviceId as the key.
        final HashMap<String, TableInfo.Column> _columnsBlockedDevice = new HashMap<String, TableInfo.Column>(2);
        _columnsBlockedDevice.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, 1));
        _columnsBlockedDevice.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockedDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockedDevice = new TableInfo("blocked_device", _columnsBlockedDevice, _foreignKeysBlockedDevice, _indicesBlockedDevice);
        final TableInfo _existingBlockedDevice = TableInfo.read(_db, "blocked_device");
        if (! _infoBlockedDevice.equals(_existingBlockedDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "blocked_device(cc.seltavik.com.chefchili.dto.FirebaseBlockedDeviceList).\n"
                  + " Expected:\n" + _infoBlockedDevice + "\n"
                  + " Found:\n" + _existingBlockedDevice);
        }
        // Three columns. userId is the key, and timestamp is notNull but outside the key.
        final HashMap<String, TableInfo.Column> _columnsReportedUser = new HashMap<String, TableInfo.Column>(3);
        _columnsReportedUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsReportedUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsReportedUser.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportedUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportedUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportedUser = new TableInfo("reported_user", _columnsReportedUser, _foreignKeysReportedUser, _indicesReportedUser);
        final TableInfo _existingReportedUser = TableInfo.read(_db, "reported_user");
        if (! _infoReportedUser.equals(_existingReportedUser)) {
          return new RoomOpenHelper.ValidationResult(false, "reported_user(cc.seltavik.com.chefchili.dto.FirebaseReportedUser).\n"
                  + " Expected:\n" + _infoReportedUser + "\n"
                  + " Found:\n" + _existingReportedUser);
        }
        // Four columns keyed on id. Only name is nullable.
        final HashMap<String, TableInfo.Column> _columnsTypeOfDiet = new HashMap<String, TableInfo.Column>(4);
        _columnsTypeOfDiet.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTypeOfDiet.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTypeOfDiet.put("selection", new TableInfo.Column("selection", "INTEGER", true, 0, null, 1));
        _columnsTypeOfDiet.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTypeOfDiet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTypeOfDiet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTypeOfDiet = new TableInfo("type_of_diet", _columnsTypeOfDiet, _foreignKeysTypeOfDiet, _indicesTypeOfDiet);
        final TableInfo _existingTypeOfDiet = TableInfo.read(_db, "type_of_diet");
        if (! _infoTypeOfDiet.equals(_existingTypeOfDiet)) {
          return new RoomOpenHelper.ValidationResult(false, "type_of_diet(cc.seltavik.com.chefchili.dto.TypeOfDiet).\n"
                  + " Expected:\n" + _infoTypeOfDiet + "\n"
                  + " Found:\n" + _existingTypeOfDiet);
        }
        // activity is the TEXT key, notNull true. count is the only other column.
        final HashMap<String, TableInfo.Column> _columnsFrequentActivities = new HashMap<String, TableInfo.Column>(2);
        _columnsFrequentActivities.put("activity", new TableInfo.Column("activity", "TEXT", true, 1, null, 1));
        _columnsFrequentActivities.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrequentActivities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrequentActivities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFrequentActivities = new TableInfo("frequent_activities", _columnsFrequentActivities, _foreignKeysFrequentActivities, _indicesFrequentActivities);
        final TableInfo _existingFrequentActivities = TableInfo.read(_db, "frequent_activities");
        if (! _infoFrequentActivities.equals(_existingFrequentActivities)) {
          return new RoomOpenHelper.ValidationResult(false, "frequent_activities(cc.seltavik.com.chefchili.dto.FrequentActivities).\n"
                  + " Expected:\n" + _infoFrequentActivities + "\n"
                  + " Found:\n" + _existingFrequentActivities);
        }
        // url is notNull with key position 2 after recipeId. language is nullable and outside the
        // key.
        final HashMap<String, TableInfo.Column> _columnsRecipeVideo = new HashMap<String, TableInfo.Column>(3);
        _columnsRecipeVideo.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 1, null, 1));
        _columnsRecipeVideo.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, 1));
        _columnsRecipeVideo.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecipeVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecipeVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecipeVideo = new TableInfo("recipe_video", _columnsRecipeVideo, _foreignKeysRecipeVideo, _indicesRecipeVideo);
        final TableInfo _existingRecipeVideo = TableInfo.read(_db, "recipe_video");
        if (! _infoRecipeVideo.equals(_existingRecipeVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "recipe_video(cc.seltavik.com.chefchili.dto.RecipeVideoDto).\n"
                  + " Expected:\n" + _infoRecipeVideo + "\n"
                  + " Found:\n" + _existingRecipeVideo);
        }
        // 14 columns. The map key order appears without quotes, because quoting matters only in
        // SQL text, not in this comparison.
        final HashMap<String, TableInfo.Column> _columnsFestival = new HashMap<String, TableInfo.Column>(14);
        _columnsFestival.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFestival.put("filterStatus", new TableInfo.Column("filterStatus", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("recipe_count", new TableInfo.Column("recipe_count", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("recipe_count_veg", new TableInfo.Column("recipe_count_veg", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("recipe_count_vegan", new TableInfo.Column("recipe_count_vegan", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("recipe_count_non_veg", new TableInfo.Column("recipe_count_non_veg", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFestival.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsFestival.put("impact", new TableInfo.Column("impact", "TEXT", false, 0, null, 1));
        _columnsFestival.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsFestival.put("filter_image", new TableInfo.Column("filter_image", "TEXT", false, 0, null, 1));
        _columnsFestival.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFestival = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFestival = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFestival = new TableInfo("festival", _columnsFestival, _foreignKeysFestival, _indicesFestival);
        final TableInfo _existingFestival = TableInfo.read(_db, "festival");
        if (! _infoFestival.equals(_existingFestival)) {
          return new RoomOpenHelper.ValidationResult(false, "festival(cc.seltavik.com.chefchili.dto.FestivalPojo).\n"
                  + " Expected:\n" + _infoFestival + "\n"
                  + " Found:\n" + _existingFestival);
        }
        // Four columns. id is the key, and userId, postId and commentId are all TEXT notNull
        // outside it.
        final HashMap<String, TableInfo.Column> _columnsChannelPostCommentsLiked = new HashMap<String, TableInfo.Column>(4);
        _columnsChannelPostCommentsLiked.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChannelPostCommentsLiked.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsChannelPostCommentsLiked.put("postId", new TableInfo.Column("postId", "TEXT", true, 0, null, 1));
        _columnsChannelPostCommentsLiked.put("commentId", new TableInfo.Column("commentId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelPostCommentsLiked = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelPostCommentsLiked = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelPostCommentsLiked = new TableInfo("channel_post_comments_liked", _columnsChannelPostCommentsLiked, _foreignKeysChannelPostCommentsLiked, _indicesChannelPostCommentsLiked);
        final TableInfo _existingChannelPostCommentsLiked = TableInfo.read(_db, "channel_post_comments_liked");
        if (! _infoChannelPostCommentsLiked.equals(_existingChannelPostCommentsLiked)) {
          return new RoomOpenHelper.ValidationResult(false, "channel_post_comments_liked(cc.seltavik.com.chefchili.userChannel.dto.CommentLikesListPojo).\n"
                  + " Expected:\n" + _infoChannelPostCommentsLiked + "\n"
                  + " Found:\n" + _existingChannelPostCommentsLiked);
        }
        // userId is put first, as in the CREATE statement, but id holds key position 1. A
        // migration that moved the key to userId would fail here.
        final HashMap<String, TableInfo.Column> _columnsChannelPostsLiked = new HashMap<String, TableInfo.Column>(3);
        _columnsChannelPostsLiked.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsChannelPostsLiked.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChannelPostsLiked.put("postId", new TableInfo.Column("postId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelPostsLiked = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelPostsLiked = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelPostsLiked = new TableInfo("channel_posts_liked", _columnsChannelPostsLiked, _foreignKeysChannelPostsLiked, _indicesChannelPostsLiked);
        final TableInfo _existingChannelPostsLiked = TableInfo.read(_db, "channel_posts_liked");
        if (! _infoChannelPostsLiked.equals(_existingChannelPostsLiked)) {
          return new RoomOpenHelper.ValidationResult(false, "channel_posts_liked(cc.seltavik.com.chefchili.userChannel.dto.PostLikesListPojo).\n"
                  + " Expected:\n" + _infoChannelPostsLiked + "\n"
                  + " Found:\n" + _existingChannelPostsLiked);
        }
        // Reached only when all twenty tables matched their descriptions, so the file is reported
        // valid.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1aa2555628986f23cdd27afd993e361e", "61cf66edc564e948c72dc0bbec5683dc");
    // Passes the context and the file name from the configuration, and makes RoomOpenHelper the
    // callback, so every create, upgrade and open goes through the delegate above. A null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The configuration supplies the factory, so the concrete SQLite implementation is whatever
    // the caller configured. The returned helper is what the base class uses to open the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations are declared, so any version change relies on migrations or fallback
   * settings held in the configuration. Arrays.asList with no arguments returns a fixed-size empty
   * list.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Returns an empty, freshly created set, because no automatic migration needs a spec class
   * supplied by the caller.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, so the
   * base class can match them against the converters supplied at build time. Adding a DAO getter
   * means adding its pair here too.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecipeStore.class, RecipeDatabaseDao.getRequiredConverters());
    _typeConvertersMap.put(ItemStore.class, ItemDatabaseDao.getRequiredConverters());
    _typeConvertersMap.put(MediaDao.class, MediaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SocialDao.class, SocialDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
