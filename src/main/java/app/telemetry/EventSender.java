/*
 * Builds timestamped event and navigation records and queues them on the shared EventDispatcher;
 * each method returns the result of the dispatcher's enqueue.
 */
package app.telemetry;

import java.util.Locale;

import model.EventSeverity;
import model.NavigationKind;
import session.SessionTracker;

public final class EventSender {
    public static final EventSender INSTANCE = new EventSender();

    public static final EventDispatcher dispatcher = EventDispatcher.INSTANCE;
    public static final SessionTracker sessionTracker = new SessionTracker();

    public boolean sendEvent(
            EventSeverity severity,
            String category,
            String name,
            String value,
            String destination) {
        // The timestamp is taken at call time, not when the dispatcher's thread handles the
        // record.
        EventRecord record = new EventRecord(System.currentTimeMillis());
        // Severity is stored lower-cased with Locale.ROOT, so a value whose toString is ERROR
        // becomes error.
        record.severity = severity.toString().toLowerCase(Locale.ROOT);
        record.category = category;
        record.name = name;
        record.value = value;
        record.destination = destination;
        return dispatcher.enqueue(record);
    }

    /**
     * Like sendEvent: timestamped when called, and false only when the dispatcher is shut down.
     */
    public boolean trackNavigation(
            NavigationKind kind,
            String screenName,
            String pageId,
            String pageCategory,
            String otherInfo) {
        long time = System.currentTimeMillis();
        // The lambda defers building the Request until the payload is used; time is captured
        // before that, so it reflects the call.
        return dispatcher.enqueue(() -> new Request("app/navigation", Request.data("time", time, "kind", kind,
                "screenName", screenName, "pageId", pageId, "pageCategory", pageCategory, "otherInfo", otherInfo)));
    }

}
