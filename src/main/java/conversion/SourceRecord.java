/*
 * Holds the map it is given, which RecordMapper turns into JSON.
 */
package conversion;

import java.util.Map;

/**
 * A record of named values.
 */
public final class SourceRecord {
    public final Map<String, Object> values;

    public SourceRecord(Map<String, Object> values) {
        this.values = values;
    }
}
