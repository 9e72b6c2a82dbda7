/*
 * Looks up Android system services with a type check.
 */
package app.telemetry;

import android.content.Context;
import android.net.ConnectivityManager;

public final class SystemServices {
    /**
     * The named system service, or null when it is absent or not of the given type.
     */
    public static Object getService(Context context, String name, Class<?> type) {
        Object service = context.getSystemService(name);
        // isInstance is false for null, so an absent service and a service of another class both
        // give null.
        return type.isInstance(service) ? service : null;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) getService(context, Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
    }
}
