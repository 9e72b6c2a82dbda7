/*
 * An action that becomes an app/action request with its time, kind and message.
 */
package sdk;

import app.telemetry.Payload;
import app.telemetry.Request;

import model.ActionKind;

/**
 * A user or app action, with an optional message.
 */
public final class ActionEvent implements Payload {
    public final long time;
    public final ActionKind kind;
    public final String message;

    public ActionEvent(long time, ActionKind kind) {
        // Without a message the field is null, and Request.data leaves the message key out.
        this(time, kind, null);
    }

    public ActionEvent(long time, ActionKind kind, String message) {
        this.time = time;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public Request toRequest() {
        // The kind goes in as the enum constant, and reading it as a string gives its name, such
        // as IS_JAILBROKEN.
        return new Request("app/action", Request.data("time", time, "kind", kind, "message", message));
    }
}
