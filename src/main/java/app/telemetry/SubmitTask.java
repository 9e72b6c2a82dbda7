/*
 * Wraps a payload's data in an app/report request on the dispatcher's behalf.
 */
package app.telemetry;

/**
 * Sends a report of the given kind, with the payload's data when there is a payload. Needs an
 * active dispatcher.
 */
public final class SubmitTask implements Runnable {
    public final EventDispatcher dispatcher;
    public final int kind;
    public final Payload payload;

    public SubmitTask(EventDispatcher dispatcher, int kind, Payload payload) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (!dispatcher.isActive())
            return;
        // Only the data is kept, not the payload's own type. Without a payload the data key is
        // dropped: kind 5 gives {"kind":5}.
        Object data = payload != null ? payload.toRequest().getData() : null;
        SdkClient.instance.send(new Request("app/report", Request.data("kind", kind, "data", data)));
    }
}
