/*
 * Handles connectivity broadcasts once the client is ready. While the app is in the background it
 * queues task 26 on the dispatcher, and it always queues a context task on the thread pool. It
 * then works out whether a usable connection exists and stores the result in the client config; a
 * change from disconnected to connected calls onNetworkRestored first. The static filter matches
 * the connectivity change action for registering this receiver.
 */
package app.telemetry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import tasks.ArgumentTask;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public static final IntentFilter connectivityFilter =
            new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    public boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected;
        SdkClient sdk = SdkClient.instance;
        if(!sdk.isReady(false))
            return;
        synchronized(LifecycleTracker.class) {}
        // Background only: while the app is in the foreground this queueing is skipped.
        if(!LifecycleTracker.instance.isInForeground()) {
            EventDispatcher dispatcher = EventDispatcher.INSTANCE;
            if(!dispatcher.isShutdown()) {
                ArgumentTask task = new ArgumentTask(26, dispatcher, context, false);
                dispatcher.executor.execute(task);
            }
        }
        try {
            // A failure to submit, such as a rejected execution, is ignored so the connectivity
            // check still runs.
            ContextTask collectTask = new ContextTask(context, 3);
            ThreadPools.executor.execute(collectTask);
        }
        catch(Throwable ignored) {}
        try {
            ConnectivityManager cm = SystemServices.getConnectivityManager(context);
            connected = false;
            if(cm != null) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = network != null ? cm.getNetworkCapabilities(network) : null;
                if(capabilities != null) {
                    // Counts as connected only with internet capability over cellular, Wi-Fi or
                    // Ethernet; a network whose only transport is Bluetooth reads as disconnected.
                    boolean valid = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    connected = valid;
                } else {
                    // Falls back to NetworkInfo when no capabilities are available.
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if(info != null && info.isConnected()) {
                        int type = info.getType();
                        connected = type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI
                                || type == ConnectivityManager.TYPE_ETHERNET;
                    }
                }
            }
        }
        catch(Exception e) {
            // Any exception, such as a missing network-state permission, is treated as
            // disconnected.
            connected = false;
        }
        // Readiness is checked again before the config is touched.
        if(sdk.isReady(false)) {
            // Only a change from false to true calls onNetworkRestored, so a repeat broadcast
            // while already connected does not; the flag is written after that call.
            if(!sdk.config.networkConnected && connected)
                sdk.onNetworkRestored();
            sdk.config.networkConnected = connected;
        }
    }
}
