/*
 * Serializes the shared accounts map into a JSON array, with one single-key object per entry: the
 * key is the lower-cased kind and the value is the stored string. The method locks the class
 * itself, so it is only ordered against other code that also locks AccountRegistry.class.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AccountIdKind;

public abstract class AccountRegistry {
    /**
     * Keys are read as AccountIdKind and values as String; an entry of any other type is dropped
     * by toJsonArray.
     */
    public static final HashMap accounts = new HashMap();

    public static synchronized JSONArray toJsonArray() {
        JSONArray arr = new JSONArray();
        try {
            for(Object entry : accounts.entrySet()) {
                JSONObject obj = new JSONObject();
                // A bad entry is skipped on its own; the outer catch only handles failures of the
                // iteration itself, and it logs them.
                try {
                    AccountIdKind accountType = (AccountIdKind)((Map.Entry)entry).getKey();
                    String value = (String)((Map.Entry)entry).getValue();
                    // Locale.ROOT keeps the key the same on every device locale, so a Turkish
                    // locale does not produce a dotless i.
                    obj.put(accountType.toString().toLowerCase(Locale.ROOT), value);
                    arr.put(obj);
                }
                catch(Exception ignored) {}
            }
        }
        catch(Exception e) {
            String msg = "AccountIDs::getAllIDs() -> got exception: " + e.getMessage();
            SdkClient.instance.logError(msg, null);
        }
        return arr;
    }
}
