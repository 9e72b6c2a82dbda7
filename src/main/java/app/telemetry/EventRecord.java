/*
 * A custom event that becomes an app/event request with its time and five text fields.
 */
package app.telemetry;

/**
 * A custom event of EventSender.sendEvent.
 */
public final class EventRecord implements Payload {
    public final long time;
    public String severity;
    public String category;
    public String name;
    public String value;
    public String destination;

    public EventRecord(long time) {
        this.time = time;
    }

    @Override
    public Request toRequest() {
        // Request.data drops any field that is still null, but time is always present.
        return new Request("app/event", Request.data("time", time, "severity", severity, "category", category,
                "name", name, "value", value, "destination", destination));
    }
}
