/*
 * EventCallback whose onEvent does nothing, so any event passed to it is discarded.
 */
package app.telemetry;

import data.EventData;

public final class NoOpEventListener implements EventCallback {
    @Override
    public void onEvent(Event eventType, EventData data) {}
}
