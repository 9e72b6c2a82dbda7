/*
 * Reports the device's current network type as an app/network request when run. networkType works
 * out that type from the active network's transport, and ArgumentTask kind 26 uses it too.
 */
package app.telemetry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Collects the context: sends app/network with the current network type.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        SdkClient.instance.send(new Request("app/network", Request.data("currentNetworkType", networkType(context))));
    }

    /**
     * wifi, cellular or ethernet by the active network's transport, else none.
     */
    public static String networkType(Context context) {
        ConnectivityManager cm = SystemServices.getConnectivityManager(context);
        // A missing manager counts as no network. getActiveNetwork gives null when there is no
        // default network. Both cases end in none.
        Network network = cm != null ? cm.getActiveNetwork() : null;
        NetworkCapabilities capabilities = network != null ? cm.getNetworkCapabilities(network) : null;
        if (capabilities == null)
            return "none";
        // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports reports
        // wifi.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            return "wifi";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            return "cellular";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            return "ethernet";
        // Any other transport also reads as none.
        return "none";
    }
}
