/*
 * A sticky, unbindable service paired with a static receiver that turns a package-added broadcast
 * into a started category dialog for that package. The receiver is a static field, so it exists
 * apart from any service instance.
 */
package com.daldevo.guard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the main screen and kept running. Its receiver, which the main screen registers for
 * new packages, asks for the new package's category in Category_Dialog_G.
 */
public class Package_Service_G extends Service {

    public static BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent dialog = new Intent(context, Category_Dialog_G.class);
            // Starting an activity from a receiver's context, which is not an activity, needs a
            // new task.
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The data URI is package:<name>.
            dialog.putExtra("package_name", intent.getData().getSchemeSpecificPart());
            context.startActivity(dialog);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
