/*
 * On every broadcast it receives, it checks connectivity with Utils.isNetwork and passes the
 * result to one static listener, if one is set. The intent's contents are not read.
 */
package com.app.theschooler.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.theschooler.utils.Utils;

/**
 * Tells the registered listener whether the device is connected whenever connectivity changes.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by all receiver instances and the last listener assigned replaces
     * any earlier one.
     */
    public static ConnectionReceiverListener connectionReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives while no listener is set is dropped, not kept for later.
        if (connectionReceiverListener != null) {
            connectionReceiverListener.onNetworkConnectionChanged(Utils.isNetwork(context));
        }
    }

    public interface ConnectionReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
