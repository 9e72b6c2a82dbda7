/*
 * Accepts a payload tagged with an integer kind for submission.
 */
package app.telemetry;

public interface EventSubmitter {
    void submitEvent(int kind, Payload payload);
}
