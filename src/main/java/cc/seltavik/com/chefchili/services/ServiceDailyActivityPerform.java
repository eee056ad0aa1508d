/*
 * Bound service that does no work of its own: binding returns an empty LocalBinder, starting it
 * does nothing, and removal of the app task is only logged.
 */
package cc.seltavik.com.chefchili.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServiceDailyActivityPerform extends Service {

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;


    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("Daily perform activity service onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
    }

    public class LocalBinder extends Binder {
    }

}
