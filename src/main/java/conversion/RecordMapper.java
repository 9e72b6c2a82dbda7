/*
 * Turns a SourceRecord's values map into a JSONObject, one key per entry.
 */
package conversion;

import org.json.JSONObject;

public final class RecordMapper {
    public static JSONObject map(SourceRecord record) {
        return new JSONObject(record.values);
    }
}
