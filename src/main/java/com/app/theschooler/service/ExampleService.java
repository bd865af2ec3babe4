/*
 * Runs a foreground service that shows a notification whose text comes from the inputExtra string
 * of the start intent and whose tap opens RealTimeLocation. onStartCommand builds the notification
 * and posts it with startForeground, then releases the wake lock taken by MyWakefulReceiver.
 * Returning START_STICKY asks the system to restart the service after it is killed. Removing the
 * app's task from recents stops the service.
 */
package com.app.theschooler.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.app.theschooler.activities.RealTimeLocation;
import com.app.theschooler.utils.App;

public class ExampleService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system can deliver a null intent, so the notification
        // is only built when an intent is present.
        if (intent != null) {
            String input = intent.getStringExtra("inputExtra");

            Intent notificationIntent = new Intent(this, RealTimeLocation.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this, App.CHANNEL_ID)
                    .setContentTitle("Service")
                    .setContentText(input)
                    .setContentIntent(pendingIntent)
                    .build();

            startForeground(1, notification);
            // a start from MyWakefulReceiver holds a wake lock until the service is in the foreground
            MyWakefulReceiver.completeWakefulIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Without this, the service would keep running in the foreground after the user swipes the
        // app away.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
