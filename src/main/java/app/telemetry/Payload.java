/*
 * Implemented by ActionEvent and EventRecord, and each builds its own request type.
 */
package app.telemetry;

/**
 * An event that the dispatcher queues; it becomes a request when it is sent.
 */
public interface Payload {
    Request toRequest();
}
