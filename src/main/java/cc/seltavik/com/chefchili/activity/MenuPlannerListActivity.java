/*
 * Reads every plan from AlarmDatabase into a list shown by MenuPlanAdapter. deletePlannedMenu is
 * given a plan id: it cancels that plan's pending alarm, deletes its row, and reloads the whole
 * list from the database.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MenuPlanAdapter;
import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.services.AlarmReceivedBroadcastReceiver;

import com.seltavik.cc.desserts.R;

import java.util.List;

import database.AlarmDatabase;

import model.AlarmEntry;

/**
 * Lists the planned meals with their reminders. Opened from the navigation drawer, from a recipe
 * after planning and from a reminder.
 */
public class MenuPlannerListActivity extends MainNavActivity {
    private RecyclerView recyclerView;
    private List<AlarmEntry> plans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_plan_list_layout);
        setupToolbarTitle(getString(R.string.sub_title_remove_planned_menu));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showPlans();
    }

    private void showPlans() {
        // plans is replaced on every load, and deletePlannedMenu searches it, so it always matches
        // what the adapter shows.
        plans = AlarmDatabase.getInstance(this).getAlarms();
        recyclerView.setAdapter(new MenuPlanAdapter(this, plans));
    }

    /** Removes the plan with this id and cancels its reminder. */
    public void deletePlannedMenu(int id) {
        for (AlarmEntry plan : plans) {
            if (plan.getId() == id) {
                // FLAG_NO_CREATE returns an existing PendingIntent only if one matches this
                // request code and receiver intent, and null otherwise; nothing is created just so
                // it can be cancelled.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, plan.getRequestCode(),
                        new Intent(this, AlarmReceivedBroadcastReceiver.class),
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (alarmIntent != null) {
                    ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
                }
                // The row is deleted by request code, not by plan id.
                AlarmDatabase.getInstance(this).deleteAlarm(plan.getRequestCode());
            }
        }
        // Runs even when no plan matched, which reloads an unchanged list.
        showPlans();
    }
}
