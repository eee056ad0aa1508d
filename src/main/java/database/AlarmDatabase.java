/*
 * Keeps planned-meal reminders in an alarm table that it creates inside the content database file.
 * A process-wide singleton holds its own SQLiteDatabase connection for this. Entries are added and
 * read as AlarmEntry rows, and each carries the request code of its AlarmManager broadcast. Before
 * the file is swapped, clearAll cancels the broadcasts and deletes the rows, close releases the
 * file, and resetInstance lets the next getInstance open the new file.
 */
package database;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.AlarmEntry;

/**
 * Menu-planner reminders, kept in the alarm table of the content database (chefchili.db), so
 * they are cancelled and cleared before that file is replaced.
 */
public class AlarmDatabase {

    private static AlarmDatabase instance;

    private final Context context;
    private final SQLiteDatabase db;

    private AlarmDatabase(Context context) {
        this.context = context;
        // CREATE_IF_NECESSARY lets this open succeed even before the file exists, unlike
        // DatabaseHelper, which only opens it read-write; CREATE TABLE IF NOT EXISTS then adds the
        // table to a freshly replaced file.
        db = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), DatabaseHelper.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        db.execSQL("CREATE TABLE IF NOT EXISTS alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, request_code INTEGER, title TEXT,"
                + " description TEXT, meal_type INTEGER, recipe_ids TEXT, year INTEGER, month INTEGER, day INTEGER, hour INTEGER,"
                + " minute INTEGER)");
    }

    /**
     * Keeps only the application context, so the singleton holds no activity for the life of the
     * process; synchronized so two threads cannot open two connections.
     */
    public static synchronized AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only drops the reference; the connection stays open until close is called, so close comes
     * first when the file is replaced.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }

    public List<AlarmEntry> getAlarms() {
        List<AlarmEntry> list = new ArrayList<>();
        // The column indices below follow this SELECT's order; an empty table gives an empty list.
        try (Cursor c = db.rawQuery("SELECT id, request_code, title, description, meal_type, recipe_ids, year, month, day, hour, minute"
                + " FROM alarm", null)) {
            while (c.moveToNext()) {
                AlarmEntry entry = new AlarmEntry();
                entry.setId(c.getInt(0));
                entry.setRequestCode(c.getInt(1));
                entry.setTitle(c.getString(2));
                entry.setDescription(c.getString(3));
                entry.setMealType(c.getInt(4));
                entry.setRecipeIds(c.getString(5));
                entry.setYear(c.getInt(6));
                entry.setMonth(c.getInt(7));
                entry.setDay(c.getInt(8));
                entry.setHour(c.getInt(9));
                entry.setMinute(c.getInt(10));
                list.add(entry);
            }
        }
        return list;
    }

    /** Stores a planned meal; its request code identifies its reminder. */
    public void addAlarm(AlarmEntry entry) {
        db.execSQL("INSERT INTO alarm (request_code, title, description, meal_type, recipe_ids, year, month, day, hour, minute)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{entry.getRequestCode(), entry.getTitle(),
                entry.getDescription(), entry.getMealType(), entry.getRecipeIds(), entry.getYear(), entry.getMonth(),
                entry.getDay(), entry.getHour(), entry.getMinute()});
    }

    /**
     * Removes every row with this request code; a code with no row changes nothing.
     */
    public void deleteAlarm(int requestCode) {
        db.execSQL("DELETE FROM alarm WHERE request_code = ?", new Object[]{requestCode});
    }

    /** Cancels the AlarmManager entry of every stored reminder (the ones ResetAlarmsService sets). */
    public void cancelAll() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (AlarmEntry entry : getAlarms()) {
            // PendingIntent lookup matches on the intent and the request code, so this names the
            // receiver by class and reuses each stored code. FLAG_NO_CREATE makes getBroadcast
            // return null instead of creating one when none is registered.
            Intent intent = new Intent().setClassName(context,
                    "cc.seltavik.com.chefchili.services.AlarmReceivedBroadcastReceiver");
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, entry.getRequestCode(), intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (alarmIntent != null) {
                alarmManager.cancel(alarmIntent);
            }
        }
    }

    public void clear() {
        db.execSQL("DELETE FROM alarm");
    }

    public void clearAll() {
        // Order matters: cancelAll reads the request codes from the table, so clearing first would
        // leave the scheduled broadcasts uncancelled.
        cancelAll();
        clear();
    }

    public void close() {
        db.close();
    }
}
