/*
 * Static helpers for gated debug logging, config creation and a stored device UUID.
 */
package sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import model.SdkConfig;

public final class SdkSupport {
    /**
     * Off until the app enables dev logs; log writes nothing before.
     */
    public static volatile boolean devLogsEnabled;

    public static void log(String tag, String message) {
        if (devLogsEnabled) {
            Log.d(tag, message);
        }
    }

    public static SdkConfig createConfig(String siteId, String mobileUid) {
        // The mobile uid becomes the config's identifier.
        return new SdkConfig(siteId, mobileUid);
    }

    /**
     * A random UUID, made on the first call and kept in the app's preferences for every later one.
     */
    public static synchronized String getDeviceUid(Context context) {
        // The method is synchronized, so two first calls in one process cannot each make a
        // different UUID.
        SharedPreferences prefs = context.getSharedPreferences("aldabex_sdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("deviceUid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes them to disk later, so
            // the next call already reads this value.
            prefs.edit().putString("deviceUid", uid).apply();
        }
        return uid;
    }
}
