/*
 * Task that sends an error and its details as an app/error request through the client, on the
 * dispatcher's behalf.
 */
package workers;

import app.telemetry.EventDispatcher;
import app.telemetry.SdkClient;

/**
 * Kind 13: logs an error through the client. Needs an active dispatcher.
 */
public final class MultiValueTask implements Runnable {
    public final int kind;
    public final EventDispatcher dispatcher;
    public final String error;
    public final String details;

    public MultiValueTask(int kind, EventDispatcher dispatcher, String error, String details, boolean flag) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.error = error;
        this.details = details;
    }

    @Override
    public void run() {
        // While the dispatcher is inactive the error is dropped entirely, and it is not even
        // written to the Android log.
        if (dispatcher.isActive()) {
            SdkClient.instance.logError(error, details);
        }
    }
}
