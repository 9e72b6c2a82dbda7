/*
 * Marker type passed to EventCallback.onEvent; it declares no members.
 */
package app.telemetry;

public interface Event {
}
