/*
 * Holds the given field map, which ReportSerialization writes as JSON.
 */
package report;

import java.util.Map;

/**
 * A report's fields by name.
 */
public final class ReportPayload {
    public final Map<String, Object> fields;

    public ReportPayload(Map<String, Object> fields) {
        this.fields = fields;
    }
}
