/*
 * On any broadcast it receives, starts ExampleService through startWakefulService, which holds a
 * wake lock until the service calls completeWakefulIntent.
 */
package com.app.theschooler.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ExampleService.class);
        startWakefulService(context, service);
    }
}
