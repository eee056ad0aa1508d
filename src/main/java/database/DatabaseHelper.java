/*
 * Wraps one SQLiteDatabase connection to the catalogue file as a process-wide singleton. Set-up
 * copies recipes into the user database and recounts filter entries. Other methods build SQL
 * strings for recipe lists, or read recipes, ingredients, nutrients, filters, search hits, tips,
 * channels, festivals and yoga tiles directly. Filtering rests on comma-wrapped lists matched as
 * LIKE '%,name,%', so ids given for a filter table are first turned into names by getName. Table
 * and column names cannot be bound as parameters, so filterTable and anyOf check them against
 * fixed lists before concatenating.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.language.ChannelPost;
import app.language.MediaDraft;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Benefits;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.CookWithItem;
import model.CourseFilter;
import model.Festival;
import model.FilterIngredient;
import model.HomeSection;
import model.IngredientOption;
import model.IngredientUnit;
import model.Nutrient;
import model.PhaseCounts;
import model.Recipe;
import model.RecipeDetails;
import model.RecipeVideo;
import model.SearchItem;
import model.SelectionItem;
import model.TipPage;
import model.YogaTile;

/**
 * The content database chefchili.db (the recipe catalogue) that DatabaseSetupTask unzips into the
 * files dir. The recipe list columns are copied into the user database's recipe table by
 * prepareDatabase; the list queries built here run there, through the recipe store.
 * Lists in the recipe's filter columns hold names, written as ",Cakes,Puddings,"; keto_phases holds
 * phase numbers (",1,2,").
 */
public class DatabaseHelper {

    /**
     * Shared with AlarmDatabase, which opens the same file.
     */
    public static final String DB_NAME = "chefchili.db";

    /** The filter tables; each is also a column of the recipe table, but for ethnicity. */
    private static final List<String> FILTER_TABLES = Arrays.asList(
            "course", "food_type", "ethnicity", "type_of_diet", "appliance", "action", "taste_bud");

    /** The recipe columns a list source may filter on: the filter tables' and the base ingredient. */
    private static final List<String> LIST_COLUMNS = Arrays.asList(
            "course", "food_type", "type_of_diet", "appliance", "action", "taste_bud", "base_ing", "festival", "eating_time");

    /**
     * Order matters: prepareDatabase splits this into 26 names, reads the cursor by the same index
     * and lists the same names in the upsert, so a column added here is copied in every place.
     */
    private static final String RECIPE_COLUMNS = "recipe_id, recipe_name, globalRate, image, free, Liqueur, type_of_diet,"
            + " beef_flag, pork_flag, rank, servings, cookingTime, course, food_type, taste_bud, base_ing, action, is_vegan,"
            + " is_veg, is_nonveg, calories, keto_phases, preparationVideo, festival, appliance, eating_time";

    private static DatabaseHelper instance;

    /**
     * Opened once in the constructor and kept open until resetInstance closes it.
     */
    private final SQLiteDatabase db;

    private DatabaseHelper(Context context) {
        File file = new File(context.getFilesDir(), DB_NAME);
        // OPEN_READWRITE without CREATE_IF_NECESSARY: the unzipped file must already be in place,
        // or openDatabase throws.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** True once the content database has been opened in this process. */
    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    /**
     * Uses the application context only to find the file; the helper stores no context.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static DatabaseHelper getDatabaseHelper(Context context) {
        return getInstance(context);
    }

    /** Closes the open file, so that the next getInstance opens the one now in place. */
    public static synchronized void resetInstance() {
        if (instance != null) {
            instance.db.close();
            instance = null;
        }
    }

    /** A filter table, or the festival table (whose festivals the home lists, not the filter screens). */
    private static String filterTable(String name) {
        // Table names cannot be bound as ? parameters, so only FILTER_TABLES names or festival
        // reach the SQL text; anything else, such as recipe or a misspelt name, throws
        // IllegalArgumentException.
        if (!FILTER_TABLES.contains(name) && !name.equals("festival")) {
            throw new IllegalArgumentException("No filter table " + name);
        }
        return name;
    }

    /**
     * Gives the first column of the first row as an int, or 0 when there is no row; for single-id
     * lookups, 0 therefore means not found.
     */
    private int count(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * null when the query returns no row.
     */
    private String string(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private ArrayList<Integer> ids(String sql, String... args) {
        ArrayList<Integer> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(c.getInt(0));
            }
        }
        return list;
    }

    /**
     * Example: [4, 17, 9] gives 4,17,9; an empty list gives an empty string.
     */
    private static String idList(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            sb.append(sb.length() == 0 ? "" : ",").append(id.intValue());
        }
        return sb.toString();
    }

    // ---- set-up

    /**
     * Copies the catalogue's recipe rows into the user database. Rows already there keep the
     * user's favourite, sync and view state; the catalogue's own values are refreshed. On a reset
     * (language change) recipes no longer in the catalogue are removed.
     */
    public void prepareDatabase(boolean isReset, String baseIngredientDefaultType) {
        // The recipe table written here belongs to the user database, while the reads below use
        // this helper's catalogue connection, so the copy spans two files.
        SupportSQLiteDatabase user = GlobalApplication.getUserDatabase().getOpenHelper().getWritableDatabase();
        // The pattern takes the comma and any spaces after it, giving the 26 bare column names.
        String[] columns = RECIPE_COLUMNS.split(", *");
        StringBuilder marks = new StringBuilder();
        StringBuilder updates = new StringBuilder();
        // Builds one ? per column and, for every column but the key, `col` = excluded.`col`, the
        // upsert form that takes the value the failed insert tried to write.
        for (String column : columns) {
            marks.append(marks.length() == 0 ? "?" : ", ?");
            if (!column.equals("recipe_id")) {
                updates.append(updates.length() == 0 ? "" : ", ").append("`").append(column).append("` = excluded.`").append(column).append("`");
            }
        }
        // New rows start with favourite, sync, favourite count, view count and selection at 0. On
        // a recipe_id conflict only the catalogue columns are overwritten, so those five user
        // columns keep their values.
        String upsert = "INSERT INTO recipe (" + RECIPE_COLUMNS + ", favorite, syncedWithFirebase, favorite_count,"
                + " current_view_count, current_selection) VALUES (" + marks + ", 0, 0, 0, 0, 0)"
                + " ON CONFLICT(recipe_id) DO UPDATE SET " + updates;
        // One transaction for the delete and every upsert: if an exception escapes, endTransaction
        // runs without setTransactionSuccessful and the whole copy is rolled back.
        user.beginTransaction();
        try {
            if (isReset) {
                // Ids read from the catalogue; SQLite accepts the empty NOT IN () an empty
                // catalogue gives, and every user recipe is then deleted.
                List<Integer> catalogue = ids("SELECT recipe_id FROM recipe");
                user.execSQL("DELETE FROM recipe WHERE recipe_id NOT IN (" + idList(catalogue) + ")");
            }
            try (Cursor c = db.rawQuery("SELECT " + RECIPE_COLUMNS + " FROM recipe", null)) {
                while (c.moveToNext()) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Copies each value with its stored type, so integers stay integers
                        // instead of being rebound as text; any other type is read as a string.
                        switch (c.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: values[i] = c.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: values[i] = c.getDouble(i); break;
                            case Cursor.FIELD_TYPE_NULL: values[i] = null; break;
                            default: values[i] = c.getString(i);
                        }
                    }
                    user.execSQL(upsert, values);
                }
            }
            user.setTransactionSuccessful();
        } finally {
            user.endTransaction();
        }
    }

    /** Whether any recipe has a value in this filter column. */
    public boolean hasFilterData(String column) {
        // filterTable only vets the name here, since the filter tables share their names with
        // recipe columns; a bare ',' counts as empty, like an empty string.
        return count("SELECT COUNT(*) FROM recipe WHERE " + filterTable(column) + " IS NOT NULL AND "
                + column + " != '' AND " + column + " != ','") > 0;
    }

    /**
     * Marks the recipes that fit the chosen home filters (current_selection 0) ahead of the rest
     * (1): one of the chosen courses and diets, none of the chosen allergy food types. Cuisines
     * have no recipe column and choose nothing here.
     */
    public void updateHomeFilters(ArrayList<FilterSelection> cuisines, ArrayList<FilterSelection> allergies,
                                  ArrayList<FilterSelection> diets, ArrayList<FilterSelection> courses) {
        // Starts from the always-true 1 = 1 so each part can be appended with AND; with no
        // selections, every recipe gets 0.
        StringBuilder where = new StringBuilder("1 = 1");
        ArrayList<Object> args = new ArrayList<>();
        // Each triple is the column, its selections, and whether a match is required (true) or
        // forbidden (false).
        for (Object[] part : new Object[][]{{"course", courses, true}, {"type_of_diet", diets, true}, {"food_type", allergies, false}}) {
            @SuppressWarnings("unchecked")
            ArrayList<FilterSelection> list = (ArrayList<FilterSelection>) part[1];
            // A null or empty selection list adds no condition.
            if (list == null || list.isEmpty()) {
                continue;
            }
            StringBuilder any = new StringBuilder();
            for (FilterSelection selection : list) {
                // The selection's id becomes its name, since the column holds names; when no entry
                // has that id, the selection's own name is used.
                String name = getName((String) part[0], selection.getFilterType());
                any.append(any.length() == 0 ? "" : " OR ").append(part[0]).append(" LIKE ?");
                // Example: courses Cakes and Puddings with allergy Nuts give 1 = 1 AND (course
                // LIKE ? OR course LIKE ?) AND NOT (food_type LIKE ?), bound to %,Cakes,%,
                // %,Puddings,% and %,Nuts,%.
                args.add("%," + (name != null ? name : selection.getFilterName()) + ",%");
            }
            where.append((Boolean) part[2] ? " AND (" : " AND NOT (").append(any).append(")");
        }
        SupportSQLiteDatabase user = GlobalApplication.getUserDatabase().getOpenHelper().getWritableDatabase();
        // One statement rewrites current_selection on every row of the user database's recipe
        // table.
        user.execSQL("UPDATE recipe SET current_selection = CASE WHEN " + where + " THEN 0 ELSE 1 END", args.toArray());
    }

    /**
     * Takes diets before allergies, unlike updateHomeFilters; the call below puts them back in
     * that method's order.
     */
    public void saveHomeFilters(ArrayList<FilterSelection> cuisines, ArrayList<FilterSelection> diets,
                                ArrayList<FilterSelection> allergies, ArrayList<FilterSelection> courses) {
        updateHomeFilters(cuisines, allergies, diets, courses);
    }

    /** Recounts the recipes of each filter entry, whose names change with the language. */
    public void updateKetoPhaseCounts() {
        // Runs on the catalogue connection. Each entry's recipe_count becomes the number of
        // recipes whose column holds ,name,; ethnicity is skipped because the recipe table has no
        // such column. Example: Cakes, with recipes ',Cakes,' and ',Cakes,Puddings,', gets 2.
        for (String table : FILTER_TABLES) {
            if (!table.equals("ethnicity")) {
                db.execSQL("UPDATE " + table + " SET recipe_count = (SELECT COUNT(*) FROM recipe WHERE recipe." + table
                        + " LIKE '%,' || " + table + ".name || ',%')");
            }
        }
    }

    // ---- list queries, run on the user database's recipe table

    /**
     * "col LIKE '%,name,%' OR ..." for the values of one filter column; an id of a filter table
     * stands for its name. Names go in through sqlEscapeString.
     */
    private String anyOf(String column, List<String> values) {
        // ethnicity is a filter table but not a list column, so it throws here; getRecipeQuery
        // skips that key before calling.
        if (!LIST_COLUMNS.contains(column)) {
            throw new IllegalArgumentException("No list column " + column);
        }
        StringBuilder any = new StringBuilder();
        for (String value : values) {
            String name = value.trim();
            // Only filter-table columns turn digits into names: for base_ing, festival and
            // eating_time a value 12 stays 12, and so does an id that no entry has.
            if (FILTER_TABLES.contains(column) && name.matches("\\d+")) {
                String named = getName(column, Integer.parseInt(name));
                name = named != null ? named : name;
            }
            // Example: course with values 3 and Cakes, where entry 3 is Puddings, gives course
            // LIKE '%,Puddings,%' OR course LIKE '%,Cakes,%'; no values give an empty string.
            any.append(any.length() == 0 ? "" : " OR ").append(column).append(" LIKE ")
                    .append(DatabaseUtils.sqlEscapeString("%," + name + ",%"));
        }
        return any.toString();
    }

    /**
     * SELECT over the recipe table for a list source: its ids, its category map and type map
     * (column to the names to include), its tag map (names to leave out) and a name filter.
     */
    public String getRecipeQuery(RecipeFrom recipeFrom, String filterStr, boolean freeOnly) {
        // 1 = 1 lets every later part start with AND; with no source and no filters, this lists
        // every recipe.
        StringBuilder sql = new StringBuilder("SELECT * FROM recipe WHERE 1 = 1");
        if (recipeFrom != null && recipeFrom.getIds() != null && !recipeFrom.getIds().isEmpty()) {
            sql.append(" AND recipe_id IN (").append(idList(recipeFrom.getIds())).append(")");
        }
        if (recipeFrom != null) {
            // The category and type maps must match one of their names in each column; the tag
            // map, told apart by identity, must match none.
            for (HashMap<String, ArrayList<String>> map : Arrays.asList(recipeFrom.getCategoryMap(), recipeFrom.getTypeMap(), recipeFrom.getTagMap())) {
                if (map == null) {
                    continue;
                }
                boolean exclude = map == recipeFrom.getTagMap();
                for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                    // Empty lists and the ethnicity key are skipped, since ethnicity has no recipe
                    // column.
                    if (entry.getValue() != null && !entry.getValue().isEmpty() && !entry.getKey().equals("ethnicity")) {
                        // Example: category {course: [Cakes]} and tag {food_type: [Nuts]} add AND
                        // (course LIKE '%,Cakes,%') AND NOT (food_type LIKE '%,Nuts,%'); separate
                        // columns are ANDed.
                        sql.append(exclude ? " AND NOT (" : " AND (").append(anyOf(entry.getKey(), entry.getValue())).append(")");
                    }
                }
            }
        }
        if (filterStr != null && filterStr.trim().length() > 0) {
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside, so
            // a name such as O'Brien becomes '%O''Brien%'.
            sql.append(" AND recipe_name LIKE ").append(DatabaseUtils.sqlEscapeString("%" + filterStr.trim() + "%"));
        }
        if (freeOnly) {
            sql.append(" AND free = 1");
        }
        return sql.toString();
    }

    /**
     * Only recipes with a positive rank; there is no ORDER BY, so any order is left to the caller.
     */
    public String getRankedRecipesQuery() {
        return "SELECT * FROM recipe WHERE rank > 0";
    }

    public String getRecipesByIdsQuery(ArrayList<Integer> recipeIds) {
        // SQLite accepts the IN () that an empty list gives, which then matches no recipe.
        return "SELECT * FROM recipe WHERE recipe_id IN (" + idList(recipeIds) + ")";
    }

    /** Other recipes made with the appliances of these recipes; blank when they name none. */
    public String getQueryForRecipes(ArrayList<Recipe> recipes) {
        ArrayList<String> appliances = new ArrayList<>();
        ArrayList<Integer> own = new ArrayList<>();
        for (Recipe recipe : recipes) {
            own.add(recipe.getId());
            if (recipe.getAppliances() != null) {
                // Splitting a wrapped list such as ,Oven,Grill, yields an empty first piece, which
                // the trim check drops; anyOf trims the kept names later.
                for (String name : recipe.getAppliances().split(",")) {
                    if (name.trim().length() > 0) {
                        appliances.add(name);
                    }
                }
            }
        }
        if (appliances.isEmpty()) {
            return "";
        }
        // Leaves out the given recipes themselves; a repeated appliance name only repeats an OR
        // term.
        return "SELECT * FROM recipe WHERE (" + anyOf("appliance", appliances) + ") AND recipe_id NOT IN (" + idList(own) + ")";
    }

    /** Keeps the 20 newest rows of recent_recipes. */
    public String getRecentTrimQuery() {
        return "DELETE FROM recent_recipes WHERE id NOT IN (SELECT id FROM recent_recipes ORDER BY id DESC LIMIT 20)";
    }

    /** Festivals running at currentDate with at least minCount recipes, in their order. */
    public String getFestivalQuery(int minCount, long currentDate) {
        // minCount and currentDate are numbers, so they are concatenated without quotes; order is
        // backquoted because it is an SQL keyword.
        return "SELECT * FROM festival WHERE recipe_count >= " + minCount + " AND startTime <= " + currentDate
                + " AND endTime >= " + currentDate + " ORDER BY `order`";
    }


    /** The user's favourites (the recipe bank), with an optional name filter. */
    public String getEduBankQuery(String filterStr, boolean freeOnly) {
        // Favourites live in the user database, so this SQL only makes sense run there.
        StringBuilder sql = new StringBuilder("SELECT * FROM recipe WHERE favorite = 1");
        if (filterStr != null && filterStr.trim().length() > 0) {
            sql.append(" AND recipe_name LIKE ").append(DatabaseUtils.sqlEscapeString("%" + filterStr.trim() + "%"));
        }
        return freeOnly ? sql + " AND free = 1" : sql.toString();
    }

    /**
     * Names from the category map come first, then the type map; duplicates are kept and the tag
     * map is not read.
     */
    private static ArrayList<String> baseIngredients(RecipeFrom recipeFrom) {
        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, ArrayList<String>> map : Arrays.asList(recipeFrom.getCategoryMap(), recipeFrom.getTypeMap())) {
            if (map != null && map.get("base_ing") != null) {
                names.addAll(map.get("base_ing"));
            }
        }
        return names;
    }

    /** Recipes made with the chosen base ingredients (the list source's base_ing names). */
    public String getCookWithQuery(RecipeFrom recipeFrom, String filterStr, boolean freeOnly) {
        // The base_ing lists in the maps already become AND (base_ing LIKE ...) terms inside
        // getRecipeQuery.
        return getRecipeQuery(recipeFrom, filterStr, freeOnly);
    }

    /** Orders the Cook With list by the chosen base ingredients, in the order they were chosen. */
    public String getCookWithOrderBy(RecipeFrom recipeFrom) {
        StringBuilder order = new StringBuilder();
        ArrayList<String> names = baseIngredients(recipeFrom);
        for (int i = 0; i < names.size(); i++) {
            // subList(i, i + 1) is a one-name list, so each WHEN tests a single ingredient.
            order.append(" WHEN ").append(anyOf("base_ing", names.subList(i, i + 1))).append(" THEN ").append(i);
        }
        // Example: Rice then Chicken give CASE WHEN base_ing LIKE '%,Rice,%' THEN 0 WHEN base_ing
        // LIKE '%,Chicken,%' THEN 1 END. A recipe with both takes 0, the first WHEN that holds,
        // and one with neither gets NULL.
        return order.length() == 0 ? "" : "CASE" + order + " END";
    }

    public ArrayList<Integer> searchRecipeIds(RecipeFrom recipeFrom, int limit) {
        // Unlike the string builders above, this runs the SQL itself, on the catalogue's recipe
        // table; only the selected column changes, so ids() reads the id at index 0.
        String sql = getRecipeQuery(recipeFrom, null, false).replace("SELECT *", "SELECT recipe_id");
        // A limit of 0 or less adds no LIMIT clause.
        return ids(limit > 0 ? sql + " LIMIT " + limit : sql);
    }

    public ArrayList<Integer> getRecipeIds(RecipeFrom recipeFrom, int limit) {
        return searchRecipeIds(recipeFrom, limit);
    }

    // ---- catalogue reads

    public int getRecipeCount(boolean all) {
        // false counts only recipes with free = 1.
        return count(all ? "SELECT COUNT(*) FROM recipe" : "SELECT COUNT(*) FROM recipe WHERE free = 1");
    }

    /** A recipe picked at random (the recipe of the day), 0 when there is none. */
    public int getRandomRecipeId() {
        // count() reads the id as the first column, so an empty recipe table gives 0.
        return count("SELECT recipe_id FROM recipe ORDER BY RANDOM() LIMIT 1");
    }

    public String getRecipeTitle(int recipeId) {
        // null when no recipe has that id.
        return string("SELECT recipe_name FROM recipe WHERE recipe_id = ?", String.valueOf(recipeId));
    }

    /** The courses that have recipes are the sections of the home screen. */
    public ArrayList<HomeSection> getHomeSections() {
        ArrayList<HomeSection> list = new ArrayList<>();
        // recipe_count is whatever the last recount set; sections come in id order, not by name.
        try (Cursor c = db.rawQuery("SELECT id, name, image FROM course WHERE recipe_count > 0 ORDER BY id", null)) {
            while (c.moveToNext()) {
                HomeSection section = new HomeSection();
                section.setId(c.getInt(0));
                section.setName(c.getString(1));
                section.setImageName(c.getString(2));
                list.add(section);
            }
        }
        return list;
    }

    public RecipeDetails getRecipeDetails(int recipeId, String name) {
        RecipeDetails details = new RecipeDetails();
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        // Columns are listed in the Ingredient constructor's argument order, read by index 0 to 7:
        // name fills three of them, and quantity is cast to text for a string argument.
        try (Cursor c = db.rawQuery("SELECT position, name, name, CAST(quantity AS TEXT), unit, name, ingredient_id, amount"
                + " FROM recipe_ingredient WHERE recipe_id = ? ORDER BY position", new String[]{String.valueOf(recipeId)})) {
            while (c.moveToNext()) {
                ingredients.add(new Ingredient(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getInt(6), c.getFloat(7)));
            }
        }
        details.setIngredients(ingredients);
        // null when the recipe has no method row.
        details.setMethod(string("SELECT method FROM recipe_method WHERE recipe_id = ?", String.valueOf(recipeId)));
        ArrayList<TagsKeyVal> tags = new ArrayList<>();
        for (String table : new String[]{"course", "type_of_diet", "food_type"}) {
            // The recipe's wrapped list of names for this column, such as ,Cakes,Puddings,.
            String ids = string("SELECT " + table + " FROM recipe WHERE recipe_id = ?", String.valueOf(recipeId));
            List<String> names = new ArrayList<>();
            // The recipe's list is the bound value and each entry name goes into the pattern, so
            // the entries named between its commas come back; a null column is bound as an empty
            // string and matches none.
            try (Cursor c = db.rawQuery("SELECT name FROM " + table + " WHERE ? LIKE '%,' || name || ',%'", new String[]{ids == null ? "" : ids})) {
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
            }
            // A column with no matching entry adds no tag; tags come in the order course, diet,
            // food type.
            if (!names.isEmpty()) {
                tags.add(new TagsKeyVal(names, table));
            }
        }
        details.setTags(tags);
        return details;
    }

    public int getIngredientId(String name) {
        // Looks in the ingredient table by name, then in the raw text of recipe ingredient lines,
        // both ignoring case; count() returns the first id found, or 0 when neither matches.
        return count("SELECT id FROM ingredient WHERE name = ? COLLATE NOCASE"
                + " UNION ALL SELECT ingredient_id FROM recipe_ingredient WHERE raw_text = ? COLLATE NOCASE LIMIT 1", name, name);
    }

    public String getIngredientName(int ingredientId) {
        return string("SELECT name FROM ingredient WHERE id = ?", String.valueOf(ingredientId));
    }

    /** Nutrients of 100 g of one ingredient. */
    public List<Nutrient> getNutrients(int ingredientId) {
        return nutrients(ingredientId, 100f);
    }

    /** Nutrients of quantity grams of one ingredient, per serving. */
    public List<Nutrient> getNutrients(int ingredientId, float quantity, int servings, boolean perRecipe) {
        // Example: 300 g for 4 servings gives 75 g each; with perRecipe, or 0 or fewer servings,
        // all 300 g are used.
        return nutrients(ingredientId, perRecipe || servings <= 0 ? quantity : quantity / servings);
    }

    /** Nutrients of quantity grams of one ingredient, those of at least minCount only. */
    public List<Nutrient> getIngredientNutrients(int ingredientId, float quantity, int minCount, boolean addGiftCards) {
        List<Nutrient> list = new ArrayList<>();
        for (Nutrient nutrient : nutrients(ingredientId, quantity)) {
            // nutrients() formats values with Locale.ENGLISH, so the dot decimal parses here; the
            // comparison uses the two-decimal rounded value.
            if (Float.parseFloat(nutrient.getValue()) >= minCount) {
                list.add(nutrient);
            }
        }
        return list;
    }

    private List<Nutrient> nutrients(int ingredientId, float grams) {
        List<Nutrient> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT n.name, i.value, n.unit, n.dri FROM ingredient_nutrient i"
                + " JOIN nutrient n ON n.id = i.nutrient_id WHERE i.ingredient_id = ? ORDER BY n.id", new String[]{String.valueOf(ingredientId)})) {
            while (c.moveToNext()) {
                Nutrient nutrient = new Nutrient();
                nutrient.setName(c.getString(0));
                // Stored values are per 100 g and scaled to the given grams: 12.5 at 40 g gives
                // 12.5 * 40 / 100 = 5.00. The fixed locale keeps a dot as the decimal separator.
                nutrient.setValue(String.format(Locale.ENGLISH, "%.2f", c.getFloat(1) * grams / 100f));
                nutrient.setUnit(c.getString(2));
                nutrient.setDri(c.getString(3));
                list.add(nutrient);
            }
        }
        return list;
    }

    /** What an ingredient is good for. */
    public ArrayList<Benefits> getBenefits(int ingredientId) {
        ArrayList<Benefits> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT title, description FROM benefit WHERE ingredient_id = ?", new String[]{String.valueOf(ingredientId)})) {
            while (c.moveToNext()) {
                Benefits benefit = new Benefits();
                benefit.setTitle(c.getString(0));
                benefit.setDescription(c.getString(1));
                list.add(benefit);
            }
        }
        return list;
    }

    public PhaseCounts getPhaseCounts(boolean all, String course, String diet) {
        PhaseCounts counts = new PhaseCounts();
        // _ matches any single character, so a recipe with ,1,2, counts once in this total and
        // once in each phase total below.
        counts.setAllPhasesCount(count("SELECT COUNT(*) FROM recipe WHERE keto_phases LIKE '%,_,%'"));
        counts.setPhaseOneTotal(count("SELECT COUNT(*) FROM recipe WHERE keto_phases LIKE '%,1,%'"));
        counts.setPhaseTwoTotal(count("SELECT COUNT(*) FROM recipe WHERE keto_phases LIKE '%,2,%'"));
        return counts;
    }

    public PhaseCounts getKetoPhaseCounts(boolean all, String course, String diet) {
        return getPhaseCounts(all, course, diet);
    }

    // ---- filters

    private ArrayList<CourseFilter> filters(String sql, String... args) {
        // Each row is read by position as id, name and image.
        ArrayList<CourseFilter> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                CourseFilter filter = new CourseFilter();
                filter.setId(c.getInt(0));
                filter.setName(c.getString(1));
                filter.setImageName(c.getString(2));
                list.add(filter);
            }
        }
        return list;
    }

    public ArrayList<CourseFilter> getFilters(String table) {
        // Every entry, including those with a recipe_count of 0, sorted by name.
        return filters("SELECT id, name, image FROM " + filterTable(table) + " ORDER BY name");
    }

    public ArrayList<CourseFilter> getTagItems(String table) {
        return getFilters(table);
    }

    public ArrayList<CourseFilter> getFiltersWithMinCount(String table, int minCount) {
        // Entries with fewer recipes than minCount, as last recounted, are left out.
        return filters("SELECT id, name, image FROM " + filterTable(table) + " WHERE recipe_count >= ? ORDER BY name",
                String.valueOf(minCount));
    }

    public ArrayList<CourseFilter> getCourseFilters(String table, int minCount) {
        return getFiltersWithMinCount(table, minCount);
    }

    public ArrayList<CourseFilter> getFilterItems(String table, int minCount) {
        return getFiltersWithMinCount(table, minCount);
    }

    /** Every cuisine, also those with no recipes: the home filter's cuisine grid and its saved cuisine ids. */
    public ArrayList<CourseFilter> getAllFilters() {
        return getFilters("ethnicity");
    }

    /** The diet types the home filter's diet panel offers. */
    public ArrayList<CourseFilter> getShowcaseFilters() {
        return getFilters("type_of_diet");
    }

    /** Courses whose name matches the query, with at least minCount recipes. */
    public ArrayList<CourseFilter> searchFilters(String query, ArrayList<FilterIngredient> ingredients, ArrayList<String> dietLabels, int minCount) {
        // Only the course table is searched; the name matches anywhere in the entry name.
        return filters("SELECT id, name, image FROM course WHERE name LIKE ? AND recipe_count >= ? ORDER BY name",
                "%" + query + "%", String.valueOf(minCount));
    }

    /** Diet types, without those the user's diet leaves out (matched by name, ignoring case). */
    public ArrayList<FilterIngredient> getFilterIngredients(ArrayList<String> excludedLabels, boolean byName) {
        ArrayList<FilterIngredient> list = new ArrayList<>();
        // byName false keeps the table's id order.
        try (Cursor c = db.rawQuery("SELECT id, name, recipe_count FROM type_of_diet ORDER BY " + (byName ? "name" : "id"), null)) {
            while (c.moveToNext()) {
                // Names are lowered with Locale.ROOT before the lookup, so excludedLabels must
                // already be lower case to match.
                if (excludedLabels != null && excludedLabels.contains(c.getString(1).toLowerCase(Locale.ROOT))) {
                    continue;
                }
                // The id and recipe count go into the constructor; the name is set afterwards.
                FilterIngredient item = new FilterIngredient(c.getInt(0), c.getInt(2));
                item.setName(c.getString(1));
                list.add(item);
            }
        }
        return list;
    }

    /** The stored image of the filter entry of this name (table: a filter table). */
    public String resolveImageName(String name, ArrayList<String> loadedIcons, String table, int count) {
        // Case-insensitive name match; null when no entry has that name.
        return string("SELECT image FROM " + filterTable(table) + " WHERE name = ? COLLATE NOCASE", name);
    }

    public String findImagePath(String name, ArrayList<String> loadedImages, String table, int count) {
        return resolveImageName(name, loadedImages, table, count);
    }

    /**
     * The tabs of the turbo search: the ingredients first (when asked), then the catalogue's
     * categories (table category: a name and the recipe column it filters), each with the entries
     * that have recipes. Diet entries the user's diet leaves out are not offered.
     */
    public ArrayList<SelectionItem> loadCategories(boolean withIngredients, String ingredientsTabName, ArrayList<String> excludedDiets) {
        ArrayList<SelectionItem> list = new ArrayList<>();
        if (withIngredients) {
            // The ingredient tab gets id 0 and base_ingredient as its column key, and it lists
            // every ingredient without a recipe count check.
            SelectionItem ingredients = new SelectionItem(0, ingredientsTabName, null, null, "base_ingredient");
            ingredients.setOptions(options("SELECT id, name FROM ingredient ORDER BY name", null));
            list.add(ingredients);
        }
        try (Cursor c = db.rawQuery("SELECT id, name, column_name, icon FROM category ORDER BY id", null)) {
            while (c.moveToNext()) {
                // column_name must name a filter table or festival, or filterTable throws and the
                // whole load fails.
                String table = filterTable(c.getString(2));
                SelectionItem category = new SelectionItem(c.getInt(0), c.getString(1), null, c.getString(3), table);
                // Only entries with recipes are offered; the diet exclusions apply to the
                // type_of_diet tab alone.
                category.setOptions(options("SELECT id, name FROM " + table + " WHERE recipe_count > 0 ORDER BY name",
                        table.equals("type_of_diet") ? excludedDiets : null));
                list.add(category);
            }
        }
        return list;
    }

    private ArrayList<IngredientOption> options(String sql, ArrayList<String> excluded) {
        ArrayList<IngredientOption> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // As in getFilterIngredients, excluded names must be lower case to match.
                if (excluded != null && excluded.contains(c.getString(1).toLowerCase(Locale.ROOT))) {
                    continue;
                }
                IngredientOption option = new IngredientOption();
                option.setId(c.getInt(0));
                option.setName(c.getString(1));
                list.add(option);
            }
        }
        return list;
    }

    public String getName(String table, int id) {
        // null when no entry has this id; anyOf and updateHomeFilters then fall back to another
        // name.
        return string("SELECT name FROM " + filterTable(table) + " WHERE id = ?", String.valueOf(id));
    }

    public String getNameById(String table, int id) {
        return getName(table, id);
    }

    // ---- search

    private List<SearchItem> searchItems(String sql, String... args) {
        List<SearchItem> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                SearchItem item = new SearchItem();
                item.setId(c.getInt(0));
                item.setName(c.getString(1));
                list.add(item);
            }
        }
        return list;
    }

    public List<SearchItem> searchRecipesByName(String query) {
        // Substring match on the recipe name, sorted by name.
        return searchItems("SELECT recipe_id, recipe_name FROM recipe WHERE recipe_name LIKE ? ORDER BY recipe_name", "%" + query + "%");
    }

    /** Recipes of the courses, diets and food types whose name matches. */
    public List<SearchItem> searchRecipesByTag(String query) {
        StringBuilder sql = new StringBuilder();
        String[] args = new String[3];
        String[] tables = {"course", "type_of_diet", "food_type"};
        for (int i = 0; i < tables.length; i++) {
            // For each table, joins recipes to the entries named in the recipe's list and keeps
            // entries matching the query. UNION drops recipes found through more than one table.
            // Example: cak finds the entry Cakes, and with it every recipe whose course holds
            // ,Cakes,.
            sql.append(i == 0 ? "" : " UNION ").append("SELECT r.recipe_id, r.recipe_name FROM recipe r JOIN ").append(tables[i])
                    .append(" t ON r.").append(tables[i]).append(" LIKE '%,' || t.name || ',%' WHERE t.name LIKE ?");
            args[i] = "%" + query + "%";
        }
        // ORDER BY 2 sorts the whole union by its second column, the recipe name.
        return searchItems(sql + " ORDER BY 2", args);
    }

    /** The ingredients whose name matches (the search lists them; a tap opens their recipes). */
    public List<SearchItem> searchRecipesByIngredient(String query) {
        // The ids returned here are ingredient ids, not recipe ids.
        return searchItems("SELECT id, name FROM ingredient WHERE name LIKE ? ORDER BY name", "%" + query + "%");
    }

    /** Ingredients whose name starts with the query. */
    public ArrayList<CookWithItem> searchIngredients(String query, ArrayList<CookWithItem> searchSource) {
        ArrayList<CookWithItem> list = new ArrayList<>();
        // Prefix match (query%), unlike the substring searches above.
        try (Cursor c = db.rawQuery("SELECT name FROM ingredient WHERE name LIKE ? ORDER BY name", new String[]{query + "%"})) {
            while (c.moveToNext()) {
                CookWithItem item = new CookWithItem();
                item.setName(c.getString(0));
                list.add(item);
            }
        }
        return list;
    }

    /** Recipes with this base ingredient, as the recipe list filters them ("base_ing"). */
    public ArrayList<Integer> getRecipeIdsForIngredient(String name, int maxResults) {
        // Matched against base_ing's wrapped list; the limit is bound as a parameter too.
        return ids("SELECT recipe_id FROM recipe WHERE base_ing LIKE ? LIMIT ?", "%," + name + ",%", String.valueOf(maxResults));
    }

    // ---- units, tips, festivals, videos, yoga

    public ArrayList<IngredientUnit> getIngredientUnits() {
        ArrayList<IngredientUnit> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name, translation, price FROM unit ORDER BY name", null)) {
            while (c.moveToNext()) {
                IngredientUnit unit = new IngredientUnit();
                unit.setName(c.getString(0));
                unit.setTranslation(c.getString(1));
                unit.setPrice(c.getFloat(2));
                list.add(unit);
            }
        }
        return list;
    }

    public ArrayList<IngredientUnit> getAllUnits() {
        return getIngredientUnits();
    }

    public ArrayList<IngredientUnit> getUnitTranslations() {
        return getIngredientUnits();
    }

    /** Tip titles, of one base ingredient when one is given, matching the query when one is given. */
    public ArrayList<String> getTips(String baseIngredientId, String query) {
        ArrayList<String> list = new ArrayList<>();
        // Passing an empty string skips either filter, since ? = '' then makes that OR true. A
        // null query becomes '' for the test, so its pattern %null% never counts. DISTINCT lists a
        // title shared by several tips once.
        try (Cursor c = db.rawQuery("SELECT DISTINCT title FROM tip WHERE (? = '' OR ingredient_id = ?) AND (? = '' OR tip LIKE ?) ORDER BY title",
                new String[]{baseIngredientId, baseIngredientId, query == null ? "" : query, "%" + query + "%"})) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    public TipPage getTipPage(String title, String sourceType, String sourceId, int offset, int pageSize) {
        TipPage page = new TipPage();
        ArrayList<String> tips = new ArrayList<>();
        // Pages in id order: offset 20 with pageSize 10 returns the 21st to 30th tips of that
        // title.
        try (Cursor c = db.rawQuery("SELECT tip FROM tip WHERE title = ? ORDER BY id LIMIT ? OFFSET ?",
                new String[]{title, String.valueOf(pageSize), String.valueOf(offset)})) {
            while (c.moveToNext()) {
                tips.add(c.getString(0));
            }
        }
        page.setTips(tips);
        // totalCount covers every tip of the title, not just this page, so callers can tell
        // whether more pages remain.
        page.setTotalCount(count("SELECT COUNT(*) FROM tip WHERE title = ?", title));
        return page;
    }

    /** Channel name and description translated for languagePathPart (table channel). */
    public ArrayList<ChannelPost> getLocalizedChannels(String languagePathPart, String userId) {
        ArrayList<ChannelPost> list = new ArrayList<>();
        // One entry per matching row; the user id comes from the argument, not from the row.
        try (Cursor c = db.rawQuery("SELECT channel_name, channel_description FROM channel WHERE user_id = ? AND language = ?",
                new String[]{userId, languagePathPart})) {
            while (c.moveToNext()) {
                ChannelPost channel = new ChannelPost();
                channel.setUserId(userId);
                channel.setChannelName(c.getString(0));
                channel.setChannelDescription(c.getString(1));
                list.add(channel);
            }
        }
        return list;
    }

    /** Post captions translated for languagePathPart (table channel_post); thumbnailUrl holds the post time, as ChefApi fills it. */
    public ArrayList<MediaDraft> getPosts(String languagePathPart, String userId) {
        ArrayList<MediaDraft> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT post_time, caption FROM channel_post WHERE user_id = ? AND language = ?",
                new String[]{userId, languagePathPart})) {
            while (c.moveToNext()) {
                MediaDraft post = new MediaDraft();
                post.setThumbnailUrl(c.getString(0));
                post.setDescription(c.getString(1));
                list.add(post);
            }
        }
        return list;
    }

    public ArrayList<Festival> getFestivals() {
        ArrayList<Festival> list = new ArrayList<>();
        // Indices 0 to 11 follow this SELECT's order; order is backquoted because it is an SQL
        // keyword.
        try (Cursor c = db.rawQuery("SELECT id, filterStatus, `order`, recipe_count, recipe_count_veg, recipe_count_vegan,"
                + " recipe_count_non_veg, name, type, impact, image, filter_image FROM festival", null)) {
            while (c.moveToNext()) {
                Festival f = new Festival();
                f.setId(c.getInt(0));
                f.setFilterStatus(c.getInt(1));
                f.setOrder(c.getInt(2));
                f.setRecipeCount(c.getInt(3));
                f.setRecipeCountVeg(c.getInt(4));
                f.setRecipeCountVegan(c.getInt(5));
                f.setRecipeCountNonVeg(c.getInt(6));
                f.setName(c.getString(7));
                f.setType(c.getString(8));
                f.setImpact(c.getString(9));
                f.setImage(c.getString(10));
                f.setFilterImage(c.getString(11));
                list.add(f);
            }
        }
        return list;
    }

    public void saveRecipeVideo(RecipeVideo video) {
        // Writes into the catalogue file, so replacing that file discards it; OR REPLACE
        // overwrites a row that conflicts on a unique key instead of failing.
        db.execSQL("INSERT OR REPLACE INTO recipe_video (recipe_id, url, language) VALUES (?, ?, ?)",
                new Object[]{video.getRecipeId(), video.getYoutubeUrl(), video.getLanguage()});
    }

    public void saveYogaItem(YogaTile item) {
        // There is no conflict clause, so saving the same tile twice stores two rows.
        db.execSQL("INSERT INTO yoga (title, description, type, video_id, activity_type, activity_group) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{item.getTitle(), item.getDescription(), item.getType(), item.getVideoId(), item.getActivityType(),
                        item.getActivityGroup()});
    }

    // (health) the yoga screen's tiles, in their stored order
    public ArrayList<YogaTile> getYogaTiles() {
        ArrayList<YogaTile> list = new ArrayList<>();
        // Within each group, rowid keeps the insertion order, and it also becomes the tile's id.
        try (Cursor c = db.rawQuery("SELECT title, description, type, video_id, activity_type, activity_group, rowid FROM yoga ORDER BY activity_group, rowid", null)) {
            while (c.moveToNext()) {
                YogaTile item = new YogaTile();
                item.setTitle(c.getString(0));
                item.setDescription(c.getString(1));
                item.setType(c.getString(2));
                item.setVideoId(c.getString(3));
                item.setActivityType(c.getString(4));
                item.setActivityGroup(c.getInt(5));
                item.setId(c.getInt(6));
                list.add(item);
            }
        }
        return list;
    }
}
