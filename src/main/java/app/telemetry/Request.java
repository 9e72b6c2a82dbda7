/*
 * Pairs a request type with its JSON data, and builds both the data and the body that is sent from
 * name and value pairs.
 */
package app.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of the SDK: its type, such as app/action, and its data. The payload is the body
 * sent: the type and the data together.
 */
public final class Request {
    private final String type;
    private final JSONObject data;

    public Request(String type, JSONObject data) {
        this.type = type;
        // The data is kept as given, so getData returns this very object.
        this.data = data;
    }

    /**
     * Data from name and value pairs; a null value leaves its name out.
     */
    public static JSONObject data(Object... pairs) {
        JSONObject data = new JSONObject();
        try {
            // Pairs must alternate names and values. An odd count throws at the last index, and a
            // name that is not a String fails the cast.
            for (int i = 0; i < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // org.json rejects values such as NaN with a checked exception. It is rethrown
            // unchecked, so callers need no try.
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    public String getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getPayload() {
        // Built fresh on each call, for example {"type":"app/action","data":{...}}, with the same
        // data object nested inside.
        return data("type", type, "data", data);
    }
}
